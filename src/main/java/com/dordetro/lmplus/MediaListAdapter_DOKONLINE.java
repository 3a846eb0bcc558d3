/*
 * Loads one dokonline page on an AsyncTask, selects every div.shortstory block and builds a
 * MediaArticlePreview from each, keeping those that pass isValid. onPreExecute marks the adapter
 * as loading. doInBackground fetches and parses into a list that it shares with onPostExecute.
 * onPostExecute hands a status code and the list to ProcessingResultParse.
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

public class MediaListAdapter_DOKONLINE extends MediaListAdapter {

    boolean isSearchMode;
    public MediaListAdapter_DOKONLINE(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the dokonline server type and the constant 1 with the base adapter.
        super(context, MediaTypes.TypeServer.dokonline, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }

    protected void ParcePage() {
        // Created anew on each call; written by doInBackground and read in onPostExecute, which
        // AsyncTask orders after the background work.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Gives the base adapter the worker thread before the request is made.
                RunInBackground(Thread.currentThread());
                try {

                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // Any non-200 reply returns 1; an empty block list returns 2 below.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();

                        final Elements block_items = doc.select("div.shortstory");

                        if (block_items.isEmpty())
                            return 2;


                        for (Element item : block_items) {
                            final MediaArticlePreview parcedItem = new MediaArticlePreview();

                            // Id and title both come from the first link in the block: its href
                            // and its text.
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("a").first());
                            parcedItem.thumb_url = "http://dokonline.com/" + Utils.SoupGetAttr(item.select("img").first(), "src");
                            parcedItem.description = Utils.SoupGetText(item.select("div.maincont span").first());

                            // Info is filled only when the base adapter is not in short mode; it
                            // is the text of the first link at sibling index 1 (zero-based) inside
                            // span.baseinfo.radial.
                            if (!isShortMode())
                                parcedItem.info = Utils.SoupGetText(item.select("span.baseinfo.radial a:eq(1)").first());

                            if (parcedItem.isValid())
                                parsedItems.add(parcedItem);
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any exception during fetch or parse ends the task with 1, whatever is
                    // already in the list.
                    exception.printStackTrace();
                    return 1;
                }

                // Reached after a 200 reply with at least one block; the result is still 2 if
                // isValid rejected all of them.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Delivered on the UI thread together with the list, whatever the result code.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
