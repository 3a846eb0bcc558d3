/*
 * Loads one page of a film catalogue or of search results and turns it into preview items.
 * ParcePage registers an AsyncTask with the base class. onPreExecute marks the adapter as loading,
 * doInBackground fetches and parses the page with jsoup into the shared parsedItems list, and
 * onPostExecute passes a status code and the list to ProcessingResultParse. Search mode reads
 * div.box entries from the first page only and always reports 2. Listing mode reads div.movie-box
 * cards and reports 0 if any are kept, or 2 if none are. Failures report 1.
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

public class MediaListAdapter_911 extends MediaListAdapter{

    boolean isSearchMode;

    public MediaListAdapter_911(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.to911, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){

        // Shared between the background step, which fills it, and onPostExecute, which hands it to
        // the base class.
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
                    // Any status other than 200 returns 1 before the body is parsed; an exception
                    // from connect or execute is caught below and also gives 1.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    final Document doc = response.parse();

                    if (isSearchMode) {

                        // Search results are read from the first page only; from page 2 on, the
                        // task returns 2 with an empty list.
                        if (GetCurrentPage() > 1) {
                            return 2;
                        }

                        //листинг для поиска
                        Elements block_items = doc.select("div.box");
                        if (!block_items.isEmpty()) {
                            for (Element item : block_items) {
                                MediaArticlePreview parcedItem = new MediaArticlePreview();
                                parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                                parcedItem.title = Utils.SoupGetText(item.select("h5 a").first());
                                parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                                // Entries whose link contains /person/ are left out, so only
                                // non-person results are kept.
                                if (parcedItem.isValid() && !parcedItem.id.contains("/person/")) {
                                    parsedItems.add(parcedItem);
                                }
                            }
                            // Both branches return 2, so search mode never reaches the final
                            // return; any items found are still passed to onPostExecute with that
                            // status.
                            return 2;
                        } else{
                            return 2;
                        }
                    } else {
                        //листинг фильмов

                            Elements block_items = doc.select("div.movie-box");
                            if (!block_items.isEmpty()) {
                                for (Element item : block_items) {

                                    MediaArticlePreview parcedItem = new MediaArticlePreview();

                                    parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                                    parcedItem.title = Utils.SoupGetText(item.select("h5 a").first());
                                    parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                                    parcedItem.description = Utils.SoupGetText(item.select("div.description").first(), true);
                                    // info_short and info come from the first link in div.year and
                                    // div.genre, and are read only outside short mode.
                                    if (!isShortMode()) {
                                        parcedItem.info_short = Utils.SoupGetText(item.select("div.year a").first());
                                        parcedItem.info = Utils.SoupGetText(item.select("div.genre a").first());
                                    }

                                    if (parcedItem.isValid()) {
                                        parsedItems.add(parcedItem);
                                    }
                                }
                            }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                // Only listing mode reaches this point; e.g. 12 valid cards give 0, and a page
                // with no div.movie-box gives 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
