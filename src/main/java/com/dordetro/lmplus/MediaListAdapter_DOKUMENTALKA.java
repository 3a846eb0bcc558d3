/*
 * Fetches a listing page on an AsyncTask and builds previews by pairing each div.eTitle block with
 * the div.eMessage block at the same position. The title block supplies the id and title, and the
 * message block supplies the description and thumbnail. onPreExecute sets the loading state,
 * doInBackground parses into a list shared with the UI thread, and onPostExecute reports a status
 * code with that list to ProcessingResultParse.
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

public class MediaListAdapter_DOKUMENTALKA extends MediaListAdapter {

    boolean isSearchMode;
    public MediaListAdapter_DOKUMENTALKA(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the filmodok server type and the constant 1 with the base adapter.
        super(context, MediaTypes.TypeServer.filmodok, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }


    protected void ParcePage() {
        // New list per call; filled in the background and read in onPostExecute after
        // doInBackground has finished.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {

                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // Status 1 covers a non-200 reply and any exception; 2 covers a page with no
                    // usable items.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();

                        // Title blocks drive the loop, so the page counts as empty (2) only when
                        // there are none, even if message blocks exist.
                        final Elements block_items = doc.select("div.eTitle");

                        if (block_items.isEmpty())
                            return 2;

                        // message blocks follow the title blocks in the same order
                        final Elements msg_items = doc.select("div.eMessage");

                        // Position shared by both lists; it advances for every title block, valid
                        // or not, so the pairing stays aligned.
                        int i = 0;
                        for (Element item : block_items) {
                            final MediaArticlePreview parcedItem = new MediaArticlePreview();

                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("a").first());
                            // Guards against the shorter message list: with 5 titles and 3
                            // messages, items 4 and 5 get no description or thumbnail but are
                            // still checked by isValid.
                            if (i<msg_items.size()) {
                                parcedItem.description = Utils.SoupGetText(msg_items.get(i), true);
                                // The thumbnail src is taken as it appears, with no host
                                // prepended.
                                parcedItem.thumb_url = Utils.SoupGetAttr(msg_items.get(i).select("img").first(), "src");
                            }
                            i++;


                            if (parcedItem.isValid())
                                parsedItems.add(parcedItem);
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any exception ends the task with 1, even after some items were collected.
                    exception.printStackTrace();
                    return 1;
                }

                // Reached only after a 200 reply; 2 if every item failed isValid.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread and passes the list regardless of the code.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
