/*
 * Parses either a search-results page or a regular listing page of one site into article previews
 * for the MediaListAdapter base class, choosing the markup by isSearchMode. ParcePage's AsyncTask
 * calls SetStateLoading, then downloads and parses on a background thread. It passes
 * ProcessingResultParse a status code with the collected list: 0 on success, 1 on a non-200 status
 * or exception, and 2 when no blocks or no valid previews were found.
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

public class MediaListAdapter_DOCHRONICA extends MediaListAdapter {

    /**
     * Set only by the constructor; doInBackground reads it to pick which page layout to parse.
     */
    boolean isSearchMode;

    public MediaListAdapter_DOCHRONICA(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                       ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.dochronica,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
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
                    // Search results and the regular listing use different markup, so each branch
                    // has its own block selector and field mapping.
                    if (isSearchMode){
                        // Matches td elements whose style attribute is exactly padding:3px;, so
                        // any change in that inline style leaves the selection empty and yields
                        // code 2.
                        block_items = doc.select("td[style=padding:3px;]");
                        if (block_items.isEmpty())return 2;
                        for (Element item : block_items) {
                            MediaArticlePreview ap=new MediaArticlePreview();
                            // In both branches the link href is resolved with the site root
                            // through Utils.GetFullUrl.
                            ap.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"),"http://dochronika.ru/");
                            ap.title = Utils.SoupGetText(item.select("a").first());
                            // Search results carry no thumbnail or info; only id, title and
                            // description are set.
                            ap.description=Utils.SoupGetText(item.select("div.eMessage").first());
                            if (ap.isValid()) parsedItems.add(ap);
                        }
                    }
                    else{
                        // Listing entries are divs whose id begins with entryID, for example
                        // entryID17.
                        block_items = doc.select("div[id^=entryID]");
                        if (block_items.isEmpty())return 2;
                        for (Element item : block_items) {
                            MediaArticlePreview ap=new MediaArticlePreview();
                            ap.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"),"http://dochronika.ru/");
                            ap.title = Utils.SoupGetText(item.select("a").first());
                            ap.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                            ap.description=Utils.SoupGetText(item.select("div.eMessage span").first(),true);
                            // Info, filled only outside short mode, is the text of the first
                            // a.e-category link.
                            if (!isShortMode())ap.info = Utils.SoupGetText(item.select("a.e-category").first(),true);
                            if (ap.isValid()) parsedItems.add(ap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Previews collected before the exception still reach ProcessingResultParse
                    // along with code 1.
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
