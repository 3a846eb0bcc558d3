/*
 * Downloads a page on an AsyncTask and parses it with one of two layouts picked by isSearchMode.
 * Search results are read from div.gray-block entries. Ordinary listings are read from divs whose
 * id starts with "entry". Each block becomes a MediaArticlePreview that is kept only if it passes
 * isValid. The list is filled on the worker thread and, after onPreExecute has set the loading
 * state, onPostExecute hands it with a status code to ProcessingResultParse.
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

public class MediaListAdapter_DOSMOTRI extends MediaListAdapter {

    /**
     * Fixed at construction; it decides which page layout doInBackground expects.
     */
    boolean isSearchMode;
    public MediaListAdapter_DOSMOTRI(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the dosmotri server type and the constant 1 with the base adapter.
        super(context, MediaTypes.TypeServer.dosmotri, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }


    protected void ParcePage() {
        // Fresh list for each call, shared between the background step and onPostExecute.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Passes the worker thread to the base adapter before the network call.
                RunInBackground(Thread.currentThread());
                try {

                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // A non-200 reply returns 1; each branch below returns 2 when its selector
                    // finds nothing.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();


                        Elements block_items = null;

                        // Search results yield only link, title and message text; no thumbnail or
                        // info is set in this branch.
                        if (isSearchMode) {

                            block_items = doc.select("div.gray-block");

                            if (block_items.isEmpty())
                                return 2;

                            for (Element item : block_items) {
                                final MediaArticlePreview parcedItem = new MediaArticlePreview();

                                // Id and title both come from the first a.elink in the block.
                                parcedItem.id = Utils.SoupGetAttr(item.select("a.elink").first(), "href");
                                parcedItem.title = Utils.SoupGetText(item.select("a.elink").first(), true);
                                parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);

                                if (parcedItem.isValid())
                                    parsedItems.add(parcedItem);
                            }

                        } else {
                            // Listing layout: blocks are matched by id prefix, so any div such as
                            // id "entry12" counts.
                            block_items = doc.select("div[id^=entry]");

                            if (block_items.isEmpty())
                                return 2;

                            for (Element item : block_items) {
                                final MediaArticlePreview parcedItem = new MediaArticlePreview();

                                // Id and title come from the first link inside a span; the link
                                // text is passed with ":" to Utils.substringTo before it becomes
                                // the title.
                                parcedItem.id = Utils.SoupGetAttr(item.select("span a").first(), "href");
                                parcedItem.title = Utils.substringTo(Utils.SoupGetText(item.select("span a").first()), ":");
                                parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                                parcedItem.description = Utils.SoupGetText(item.select("div.news_dcont").first(), true);

                                // Info, the text of the first span carrying a title attribute, is
                                // read only outside short mode.
                                if (!isShortMode())
                                    parcedItem.info = Utils.SoupGetText(item.select("span[title]").first());

                                if (parcedItem.isValid())
                                    parsedItems.add(parcedItem);
                            }
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any exception in either branch ends the task with 1.
                    exception.printStackTrace();
                    return 1;
                }

                // Both branches end here; 2 means no block passed isValid.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread with the list, whatever the result code.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
