/*
 * Reads one listing page of a site and builds article previews for the MediaListAdapter base
 * class. The AsyncTask from ParcePage calls SetStateLoading and performs the request and parsing
 * in the background. It gives ProcessingResultParse a status code with the list: 0 on success, 1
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

public class MediaListAdapter_CINEPLEXX extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_CINEPLEXX(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                      ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.cineplexx,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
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
                    // Each div with class story is one candidate preview.
                    block_items = doc.select("div.story");
                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                        // The first link supplies both id and title.
                        ap.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                        ap.title = Utils.SoupGetText(item.select("a").first());
                        // The thumbnail src is kept as found, without a site prefix.
                        ap.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                        // The description comes from the first div whose id starts with news-id,
                        // so an id such as news-id-42 matches.
                        ap.description=Utils.SoupGetText(item.select("div[id^=news-id]").first(),true);
                        if (ap.isValid()) parsedItems.add(ap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Previews added before the exception still go to ProcessingResultParse with
                    // code 1.
                    return 1;
                }
                // Reached when blocks existed but every one failed isValid().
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
