/*
 * Loads one page of film previews from kongkino.cc in a background AsyncTask, reading every
 * div.item block on the page. Each block gives a link and title from its slider-title anchor and a
 * thumbnail from its last image. A description from the first <i> element is added only when the
 * adapter is not in short mode. The worker returns 1 on a non-200 status or an exception, 2 when
 * there are no blocks or no valid previews, and 0 otherwise. The result goes to
 * ProcessingResultParse.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NOWFILMS_MediaListAdapter extends MediaListAdapter {
    Context ctx;
    String firstID;
    boolean isSearchMode;

    public NOWFILMS_MediaListAdapter(Context context
            , boolean _isListArticles
            , boolean _isThumbSquare
            , String _url
            , MediaTypes.TypePreviewLayout _typePreviewlayout
            , ArrayList<MediaArticlePreview> _startList
            , int position
            , boolean _isSearchMode
            , OnResultParseListener _onRequestDataListener) {
        super(context,
                MediaTypes.TypeServer.nowfilms,
                1,
                _isListArticles,
                _isThumbSquare,
                _url,
                _typePreviewlayout,
                _startList,
                position,
                _onRequestDataListener);
        isSearchMode = _isSearchMode;
        ctx=context;
        firstID="";
    }

    @Override
    protected void ParcePage(){

        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        AsyncTask<Void, Void, Integer> parceTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Registers the worker thread with the base class before the request.
                RunInBackground(Thread.currentThread());
                try {
                    Connection jsoupConnect = Utils.JsoupConnect(GetURL());

                    Connection.Response response = jsoupConnect.execute();
                    // A status other than 200 yields code 1 without parsing.
                    if (jsoupConnect.response().statusCode() != HttpURLConnection.HTTP_OK) return  1;

                    Document doc = response.parse();

                    Elements block = doc.select("div.item");

                    int i=0;

                    for (Element item: block) {
                        i++;
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.main-sliders-title a").first(), "href"), "http://kongkino.cc/");
                        parcedItem.title = Utils.SoupGetText(item.select("div.main-sliders-title a").first());
                        // Uses the last image in the block, not the first, as the thumbnail.
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").last(), "src"), "http://kongkino.cc/");
                        // In short mode the description stays unset, which saves a selector lookup
                        // per item.
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("i").first());
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

                    // Checked after the loop; an empty selection means the loop did nothing, so
                    // returning 2 here is equivalent to checking first.
                    if (block.isEmpty()) return 2;

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                return (parsedItems.size()==0)?2:0;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        };

        // Handed to SetCurrentParceTask instead of being executed directly.
        SetCurrentParceTask(parceTask);
    }
}
