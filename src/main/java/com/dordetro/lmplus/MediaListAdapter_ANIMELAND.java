/*
 * Turns one listing page of a site into article previews for the MediaListAdapter base class.
 * ParcePage builds an AsyncTask that calls SetStateLoading on the main thread, then fetches and
 * parses the page in the background. It hands a status code and the collected previews to
 * ProcessingResultParse: 0 when any preview was kept, 1 for a non-200 status or an exception, and
 * 2 when no blocks were found or none passed isValid().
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

public class MediaListAdapter_ANIMELAND extends MediaListAdapter {

    /**
     * Search-mode flag taken from the caller and stored as given.
     */
    boolean isSearchMode;

    public MediaListAdapter_ANIMELAND(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                      ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.animeland,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {

        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();

        // parsedItems is final so the anonymous task can fill it in doInBackground and hand the
        // same list to onPostExecute; the task is registered through SetCurrentParceTask rather
        // than started here.
        AsyncTask<Void, Void, Integer> currentParceTask= new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {

                    Connection conn = Utils.JsoupConnect(GetURL());
                    Connection.Response resp  = conn.execute();
                    if (conn.response().statusCode()!=200)return 1;

                    //parse page
                    Document doc = resp.parse();
                    // Item blocks are divs with class base nested anywhere inside the element
                    // whose id is dle-content.
                    Elements block_items = doc.select("div[id=dle-content] div.base");

                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                        ap.id = Utils.SoupGetAttr(item.select("h1 a").first(), "href");
                        ap.title = Utils.SoupGetText(item.select("h1 a").first());
                        // The image src is appended to a fixed site-root prefix, so uploads/a.jpg
                        // becomes the prefix followed by uploads/a.jpg.
                        ap.thumb_url = "http://animeland.su/"+ Utils.SoupGetAttr(item.select("img").first(), "src");
                        ap.description=Utils.SoupGetGroupText(item.select("td[valign=top] a"),",");
                        // Info is filled only outside short mode, from the first link inside a
                        // span within a list item.
                        if (!isShortMode())ap.info = Utils.SoupGetText(item.select("ul li span a").first());
                        if (ap.isValid()) parsedItems.add(ap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Items added before the failure stay in parsedItems and still reach
                    // ProcessingResultParse alongside code 1.
                    return 1;
                }
                if (parsedItems.size()==0)return 2;
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                ProcessingResultParse(integer,parsedItems);
            }
        };
        SetCurrentParceTask(currentParceTask);
    }



}
