/*
 * Loads one page of cards and turns it into preview items. ParcePage registers an AsyncTask that
 * marks the adapter as loading, fetches the page with jsoup and reads every div.fonanime_shadow
 * card into the shared list. Search mode and listing mode share the same selector and differ only
 * in where the title comes from. The result code and list go to ProcessingResultParse on the UI
 * thread: 1 on failure, 0 if any card was kept, 2 if none were.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_ANIDOZE extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_ANIDOZE(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.multipulti, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){

        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();

        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... voids) {

                RunInBackground(Thread.currentThread());

                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    // A non-200 status returns 1 before parsing; thrown exceptions also end as 1
                    // in the catch below.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    final Document doc = response.parse();

                    //листинг фильмов
                    Elements block_items = doc.select("div.fonanime_shadow");
                    if (!block_items.isEmpty()) {
                        for (Element item: block_items) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();

                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            // Search cards take the title from the text of the
                            // div.anime_mini_title link, while listing cards take it from the
                            // image's alt attribute.
                            if (isSearchMode) {
                                parcedItem.title = Utils.SoupGetText(item.select("div.anime_mini_title a").first(), true);
                            } else{
                                parcedItem.title = Utils.SoupGetAttr(item.select("img").first(), "alt");
                            }
                            // The thumbnail comes from the same first img whose alt gives the
                            // listing title.
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                            parcedItem.description = Utils.SoupGetText(item.select("div.opisanie").first());
                            if (!isShortMode()) {
                                // info is read from the data-title attribute and only outside
                                // short mode.
                                parcedItem.info = Utils.SoupGetAttr(item.select("div.steklo_kartinka").first(), "data-title");
                            }

                            if (parcedItem.isValid()) {
                                parsedItems.add(parcedItem);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                // Example: 10 valid cards give 0; a page with no matching cards gives 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
