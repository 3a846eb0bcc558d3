/*
 * Loads one page of entries and turns it into preview items. ParcePage registers an AsyncTask that
 * marks the adapter as loading and fetches the page with jsoup in the background. The task reads
 * each div.content-row into a preview and passes a status code and the list to
 * ProcessingResultParse on the UI thread. The same parsing is used whatever search flag was
 * passed.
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

public class MediaListAdapter_ANIBOXME extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_ANIBOXME(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.aniboxme, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){

        // Filled on the worker thread and read in onPostExecute; AsyncTask orders the two steps.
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
                    // A non-200 status returns 1 with an empty list; exceptions from the
                    // connection or parser are caught below and also give 1.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    final Document doc = response.parse();

                    //листинг фильмов
                    Elements block_items = doc.select("div.content-row");
                    if (!block_items.isEmpty()) {
                        for (Element item: block_items) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();

                            // The id comes from the first link anywhere in the row, which need not
                            // be the h2 title link.
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("h2 a").first());
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                            parcedItem.description = Utils.SoupGetText(item.select("div.text").first(), true);

                            if (parcedItem.isValid()) {
                                parsedItems.add(parcedItem);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                // Example: 8 valid rows give 0; a page with no div.content-row, or with rows that
                // all fail isValid, gives 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread and receives the list even when the status is 1.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
