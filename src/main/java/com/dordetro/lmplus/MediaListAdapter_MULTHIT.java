/*
 * Turns one fetched page into MediaArticlePreview items, using a different selector set for search
 * results than for regular listings. ParcePage registers an AsyncTask through SetCurrentParceTask.
 * onPreExecute sets the loading state, doInBackground fetches GetURL and picks a branch by
 * isSearchMode, and onPostExecute hands the status code and list to ProcessingResultParse. Status
 * 1 means a bad status or an exception, 2 means no blocks or no valid items, and 0 means items
 * were found.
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

/**
 * Handles two page layouts: search results in table.eBlock blocks and regular listings in entryID
 * divs.
 */
public class MediaListAdapter_MULTHIT extends MediaListAdapter {
    /**
     * Set once at construction. It decides which page layout doInBackground parses.
     */
    boolean isSearchMode = false;

    public MediaListAdapter_MULTHIT(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.multhit, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {
        // Shared by the task's background and UI steps. It is filled only in doInBackground.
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
                    // A status other than 200 returns 1, the same code as the catch block.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();
                    if(isSearchMode){
                        Elements block_items = doc.select("table.eBlock");
                        // A search page with no eBlock tables returns 2.
                        if(block_items.isEmpty()){
                            return 2;
                        }

                        for (Element item : block_items) {
                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            // Search entries take their link and title from the same eTitle anchor
                            // and set no thumbnail.
                            parcedItem.id = Utils.SoupGetAttr(item.select("div.eTitle a").first(),"href");
                            parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a").first());
                            parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);
                            if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }else {
                        Elements block_items = doc.select("div[id^=entryID]");
                        // A listing page with no entryID blocks returns 2.
                        if(block_items.isEmpty()) {
                            return 2;
                        }

                        for (Element item : block_items) {
                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            // Listing entries take their link and title from the h2 anchor.
                            parcedItem.id = Utils.SoupGetAttr(item.select("h2 a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("h2 a").first());
                            // The image src is stored exactly as found, without going through
                            // GetFullUrl.
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                            parcedItem.description = Utils.SoupGetText(item.select("div.viewn_text").first(), true);
                            // Blocks that fail isValid are skipped in both branches.
                            if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to 1. Items already added are still passed to
                    // onPostExecute.
                    return 1;
                }
                // 0 when either branch kept at least one item, otherwise 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result,parsedItems);
            }
        });
    }

}
