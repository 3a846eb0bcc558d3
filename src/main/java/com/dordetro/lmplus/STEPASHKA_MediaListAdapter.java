/*
 * Fetches and parses one page of list results on a background task for the base list adapter. In
 * search mode the request is a form POST built from GetPostURL and GetPostData; otherwise it is a
 * GET through Utils.JsoupConnect. Each "div.base.shortstory" block becomes a MediaArticlePreview,
 * and valid previews are collected. The result code (0 with items, 1 on failure, 2 when nothing
 * was found) and the list go to ProcessingResultParse on the UI thread.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class STEPASHKA_MediaListAdapter extends MediaListAdapter {
    boolean isSearchMode = false;
    Context ctx;

    public STEPASHKA_MediaListAdapter(Context context,  boolean _isListArticles, boolean _isThumbSquare,
                                         String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList,
                                         int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.stepashka, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);

        // Chooses, for the whole life of this adapter, between the POST search request and the
        // plain GET listing.
        isSearchMode = _isSearchMode;
        ctx = context;
    }

    @Override
    protected void ParcePage() {
        // Declared outside the task and final, so doInBackground fills it and onPostExecute hands
        // the same list to the base class.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background work starts, so the loading state
                // shows while the request is in flight.
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Passes the worker thread to the base adapter before any network call is made.
                RunInBackground(Thread.currentThread());

                try  {
                    Connection connect;

                    if (isSearchMode) {
                        // The URL is read once and used for both the POST target and the form
                        // data, so both stay in step.
                        String URL = GetURL();
                        connect = Jsoup.connect(GetPostURL(URL)).
                                data(GetPostData(URL)).
                                header("Content-Type", "application/x-www-form-urlencoded").
                                header("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.5,en;q=0.3").
                                userAgent(MediaConstants.USER_AGENT).
                                method(Connection.Method.POST);
                    } else {
                        connect = Utils.JsoupConnect(GetURL());
                    }

                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    // Saves the whole page's HTML through Utils.writeToFile on every successful
                    // load.
                    Utils.writeToFile(ctx,doc.html());

                    Elements block_items = doc.select("div.base.shortstory");
                    // Code 2 (no items) is kept separate from 1 (request or parse failure) so the
                    // caller can tell an empty page from an error.
                    if (block_items.isEmpty())
                        return 2;

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();

                        // In both modes the id is the href and the title is the text of the first
                        // "h2 a" link in the block.
                        if (isSearchMode) {
                            parcedItem.id = Utils.SoupGetAttr(item.select("h2 a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("h2 a").first());
                        } else {
                            parcedItem.id = Utils.SoupGetAttr(item.select("h2 a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("h2 a").first());
                        }

                        parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(),"src");

                        // In short mode the description and category text are not read, which
                        // leaves those fields unset.
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div[id^=news]").first());
                            parcedItem.info = Utils.SoupGetGroupText(item.select("p.lcol.argcat a"), ",");
                        }

                        // Only previews that pass isValid are kept, so if every block is invalid
                        // the task also returns 2.
                        if (parcedItem.isValid())
                            parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                return parsedItems.size() == 0?2:0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result,parsedItems);
            }
        });

    }
}
