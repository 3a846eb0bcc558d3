/*
 * Parses one page of a site's post listing into article previews for the MediaListAdapter base
 * class. ParcePage builds an AsyncTask that calls SetStateLoading, adjusts the page address and
 * downloads it on a background thread, then collects the valid previews. It hands a status code
 * and that list to ProcessingResultParse: 0 on success, 1 on a non-200 status or exception, and 2
 * when nothing usable was found.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_ANIMEMANIA extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_ANIMEMANIA(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                           ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.animemania,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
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
                    String url=GetURL();
                    // the first page is requested without the "page/1/" part
                    if (url.contains("page/1/"))url=url.replace("page/1/","");
                    Connection conn = Utils.JsoupConnect(url);
                    Connection.Response resp  = conn.execute();
                    // This logs the value returned by GetURL(), not the adjusted url that was
                    // requested.
                    Log.w("URL ANIMEMANIA", GetURL());
                    if (conn.response().statusCode()!=200)return 1;

                    //parse page
                    Document doc = resp.parse();
                    // Each section element with class post becomes one candidate preview.
                    Elements block_items = doc.select("section.post");




                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                        // Both the id and the title come from the first link in the section.
                        ap.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                        ap.title = Utils.SoupGetText(item.select("a").first());
                        // The image src goes through Utils.GetFullUrl with the site root instead
                        // of plain concatenation.
                        ap.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"),"http://anime-mania.ru/");
                        // The description is the text of the last div.entry-content in the
                        // section, not the first.
                        ap.description=Utils.SoupGetText(item.select("div.entry-content").last(),true);
                        if (ap.isValid()) parsedItems.add(ap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Previews collected before the exception are still passed on with code 1.
                    return 1;
                }
                if (parsedItems.size()==0)return 2;
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                ProcessingResultParse(integer, parsedItems);
            }
        };
        SetCurrentParceTask(currentParceTask);
    }



}
