/*
 * Scrapes one listing page of a site into article previews for the MediaListAdapter base class.
 * ParcePage's AsyncTask calls SetStateLoading, then fetches and parses the page on a background
 * thread. It reports to ProcessingResultParse with 0 on success, 1 on a non-200 status or
 * exception, or 2 when no valid previews were found.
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

public class MediaListAdapter_ANIMEVOST extends MediaListAdapter {

    boolean isSearchMode;

    public MediaListAdapter_ANIMEVOST(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                           ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.animevost,1, _isListArticles,_isThumbSquare, _url,_typePreviewlayout, _startList,position,_onRequestDataListener);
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
                    // Each div with class shortstory is one candidate preview.
                    block_items = doc.select("div.shortstory");
                    if (block_items.isEmpty())return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview ap=new MediaArticlePreview();
                        ap.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                        // The title is read from the image's title attribute, not from link text,
                        // and the same first img also supplies the thumbnail.
                        ap.title = Utils.SoupGetAttr(item.select("img").first(), "title");
                        // The src is stored as found, with no site prefix added.
                        ap.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                        // The description is the text of the last paragraph in the block.
                        ap.description=Utils.SoupGetText(item.select("p").last());
                        // Outside short mode, info joins the texts of every link in spans under
                        // div.shortstoryFuter through Utils.SoupGetGroupText with a comma
                        // separator.
                        if (!isShortMode())ap.info = Utils.SoupGetGroupText(item.select("div.shortstoryFuter span a"),",");
                        if (ap.isValid()) parsedItems.add(ap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Previews added before the exception remain in the list handed on with code
                    // 1.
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
