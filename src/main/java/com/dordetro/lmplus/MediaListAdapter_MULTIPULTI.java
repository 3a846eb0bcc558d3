/*
 * Parses one fetched page into MediaArticlePreview items with a single set of field selectors.
 * isSearchMode only chooses which blocks are iterated. ParcePage hands an AsyncTask to
 * SetCurrentParceTask, which sets the loading state, fetches GetURL with Jsoup on a worker thread,
 * and passes the status code and list to ProcessingResultParse in onPostExecute. The status is 1
 * on a bad status or an exception, 2 when no blocks or no valid items are found, and 0 otherwise.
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

public class MediaListAdapter_MULTIPULTI extends MediaListAdapter {
    /**
     * Set once from the constructor. It only selects the block selector in doInBackground.
     */
    boolean isSearchMode = false;

    public MediaListAdapter_MULTIPULTI(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.multipulti, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {
        // Captured by the task. It is filled on the worker thread and read in onPostExecute.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();
        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    // A status other than 200 returns 1.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();
                    Elements block_items;
                    // Search pages use eBlock tables and listings use entryID blocks. Both
                    // branches then share the same field extraction below.
                    if (isSearchMode) {
                        block_items = doc.select("table.eBlock");
                    } else {
                        block_items = doc.select("div[id^=entryID]");
                    }
                    if (block_items.isEmpty()) {
                        // An empty block list returns 2 for either layout.
                        return 2;
                    }

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The link and title come from the eTitle anchor. The image src is stored
                        // as found, without going through GetFullUrl.
                        parcedItem.id = Utils.SoupGetAttr(item.select("div.eTitle a").first(), "href");
                        parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a").first());
                        parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                        parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);
                        // Blocks that fail isValid are skipped.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to 1. Items already collected remain in the list passed
                    // on.
                    return 1;
                }
                // 0 when at least one item was kept, 2 when none were.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }

}
