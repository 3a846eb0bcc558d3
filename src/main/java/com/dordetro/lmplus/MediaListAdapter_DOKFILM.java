/*
 * Turns one listing or search-results page of a site into article previews for the
 * MediaListAdapter base class. Both modes share the div.base block selector and differ only in
 * where id and title are read. ParcePage's AsyncTask calls SetStateLoading and parses on a
 * background thread. It passes ProcessingResultParse a status code with the list: 0 on success, 1
 * on a non-200 status or exception, and 2 when no valid previews were found.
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

public class MediaListAdapter_DOKFILM extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_DOKFILM(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                    ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.dokfilm,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {

        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();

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
                    Elements block_items;

                    block_items = doc.select("div.base");
                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                        // In search mode the id comes from the link in span.argmore and the title
                        // from the whole h3 text; otherwise both come from the link inside the h3.
                        if (isSearchMode){
                            ap.id = Utils.SoupGetAttr(item.select("span.argmore a").first(), "href");
                            ap.title = Utils.SoupGetText(item.select("h3").first());
                        }
                        else{
                            ap.id = Utils.SoupGetAttr(item.select("h3 a").first(), "href");
                            ap.title = Utils.SoupGetText(item.select("h3 a").first());
                        }
                        // The image src is appended to a fixed site-root prefix, so images/p.jpg
                        // becomes the prefix followed by images/p.jpg.
                        ap.thumb_url = "http://dok-film.net/"+Utils.SoupGetAttr(item.select("img").first(), "src");
                        ap.description=Utils.SoupGetText(item.select("div[id^=news-id]").first(),true);
                        // a:gt(1) keeps links whose sibling index is above 1, so the earliest one
                        // taken by first() is at least the third element child of its parent.
                        if (!isShortMode())ap.info = Utils.SoupGetText(item.select("div.category a:gt(1)").first());

                        if (ap.isValid()) parsedItems.add(ap);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Previews parsed before the exception stay in the list passed on with code 1.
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
