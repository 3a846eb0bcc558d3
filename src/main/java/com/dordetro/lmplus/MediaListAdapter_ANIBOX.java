/*
 * Loads one page of catalogue entries or search results and turns it into preview items. ParcePage
 * registers an AsyncTask with the base class. onPreExecute marks the adapter as loading,
 * doInBackground fetches the page with jsoup and fills the shared parsedItems list, and
 * onPostExecute hands a status code and the list to ProcessingResultParse. The two modes read
 * different markup, but both end on the same rule: 0 when any item was kept, 2 when none were, and
 * 1 on a non-200 status or an exception.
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

public class MediaListAdapter_ANIBOX extends MediaListAdapter{

    boolean isSearchMode;

    public MediaListAdapter_ANIBOX(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.anibox, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
                    // A non-200 status returns 1 before parsing; exceptions from the connection
                    // are caught below and also return 1.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    final Document doc = response.parse();

                    if (isSearchMode) {

                        // Search results have no shared container per item, so titles and their
                        // text blocks are collected as two separate lists from the whole document.
                        Elements title_items = doc.select("div.eTitle");
                        if (!title_items.isEmpty()) {

                            Elements detail_items = doc.select("div.eMessage");

                            int i=0;
                            for (Element item : title_items) {
                                MediaArticlePreview parcedItem = new MediaArticlePreview();
                                parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                                // The first link gives both the id, from its href, and the title,
                                // from its text; search items get no thumb_url.
                                parcedItem.title = Utils.SoupGetText(item.select("a").first());


                                // Pairs the i-th title with the i-th eMessage; e.g. 3 titles and 2
                                // messages leave the third item without a description, and extra
                                // messages are ignored.
                                if (i < detail_items.size()) {
                                    parcedItem.description = Utils.SoupGetText(detail_items.get(i), true);
                                }

                                if (parcedItem.isValid()) {
                                    parsedItems.add(parcedItem);
                                }

                                i++;
                            }

                        } else {
                            // With no titles found, the task returns 2 at once; when titles are
                            // found it falls through to the final return, so search can report 0.
                            return 2;
                        }
                    } else {
                        //листинг фильмов
                        Elements block_items = doc.select("div[id^=entryID]");
                        if (!block_items.isEmpty()) {
                            for (Element item : block_items) {

                                MediaArticlePreview parcedItem = new MediaArticlePreview();

                                // The same a.tbox link supplies both the id, from its href, and
                                // the title, from its text.
                                parcedItem.id = Utils.SoupGetAttr(item.select("a.tbox").first(), "href");
                                parcedItem.title = Utils.SoupGetText(item.select("a.tbox").first());
                                parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                                parcedItem.description = Utils.SoupGetText(item.select(".span12").first(), true);

                                if (isShortMode()) {
                                } else {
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

                // Example: 5 valid entries give 0; a page whose entries all fail isValid gives 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
