/*
 * Fetches one listing page of a site and converts each post block into an article preview for the
 * MediaListAdapter base class. The AsyncTask built in ParcePage calls SetStateLoading first and
 * does the download and parsing in the background. It then passes a status code and the preview
 * list to ProcessingResultParse: 0 on success, 1 on a non-200 status or exception, and 2 when
 * nothing usable was found.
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

public class MediaListAdapter_ANIMESKORPIK extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_ANIMESKORPIK(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                           ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.animeskorpik,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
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
                    // Candidate previews are the div elements with class postContent.
                    Elements block_items = doc.select("div.postContent");
                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                            // The first link in the block supplies both the article id and its
                            // title.
                            ap.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            ap.title = Utils.SoupGetText(item.select("a").first());
                            // The thumbnail src is passed with the site root to Utils.GetFullUrl.
                            ap.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://anime-skorpik.com/");
                            // Description text comes from the first div.mainpostconntents; info is
                            // left unset for this site.
                            ap.description=Utils.SoupGetText(item.select("div.mainpostconntents").first(), true);

                        if (ap.isValid()) parsedItems.add(ap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // This also covers pages whose blocks all failed isValid(), so an empty list pairs
                // with code 2 unless an error came first.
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
