/*
 * Fetches one dokkino listing page with jsoup on an AsyncTask and turns each div.news block into a
 * MediaArticlePreview. ParcePage builds the task and hands it to SetCurrentParceTask. onPreExecute
 * sets the loading state. doInBackground downloads and parses into a list that it shares with
 * onPostExecute. onPostExecute passes a status code and that list to ProcessingResultParse. In
 * search mode the article link comes from a separate list of div.story-head blocks, matched to the
 * news blocks by position.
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

public class MediaListAdapter_DOKKINO extends MediaListAdapter {

    /**
     * Set once in the constructor; when true, the item id is read from the matching header block
     * instead of the news block itself.
     */
    boolean isSearchMode;
    public MediaListAdapter_DOKKINO(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the dokkino server type and the constant 1 with the base adapter; the other
        // arguments pass through unchanged.
        super(context, MediaTypes.TypeServer.dokkino, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }

    protected void ParcePage() {
        // A fresh list for each call, captured by the task: it is filled on the worker thread,
        // then read in onPostExecute, which AsyncTask runs on the UI thread after doInBackground
        // returns.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Hands the worker thread to the base adapter before any network work starts.
                RunInBackground(Thread.currentThread());
                try {

                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // Status codes: 1 for a non-200 reply or any exception, 2 when no usable item
                    // was found, 0 when at least one item passed isValid.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();

                        // in search results the article link sits in a separate header block
                        Elements block_heads = null;

                        if (isSearchMode)
                            block_heads = doc.select("div.story-head");
                        final Elements block_items = doc.select("div.news");

                        if (block_items.isEmpty())
                            return 2;

                        // Index into block_heads, advanced only in search mode, so the nth news
                        // block pairs with the nth header; if there are fewer headers than news
                        // blocks, get throws and the catch turns the result into 1.
                        int i = 0;
                        for (Element item : block_items) {
                            final MediaArticlePreview parcedItem = new MediaArticlePreview();

                            if (isSearchMode) {
                                parcedItem.id = Utils.SoupGetAttr(block_heads.get(i).select("a").first(), "href");
                                i++;
                            } else
                                parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            parcedItem.title = Utils.SoupGetAttr(item.select("img").first(), "alt");
                            parcedItem.thumb_url = "http://dokkino.ru/" + Utils.SoupGetAttr(item.select("img").first(), "src").trim();
                            parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first(), true);
                            // A block that fails isValid is skipped without failing the page.
                            if (parcedItem.isValid())
                                parsedItems.add(parcedItem);
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any failure, including one raised partway through the loop, ends the task
                    // with 1 even if items were already gathered.
                    exception.printStackTrace();
                    return 1;
                }

                // Reached only after a 200 reply; if isValid rejected every block, the result is
                // 2, the same as an empty page.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread, and the list is passed along even when the result is 1 or
                // 2.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
