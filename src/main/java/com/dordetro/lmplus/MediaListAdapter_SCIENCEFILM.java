/*
 * Loads one page of film previews from science-film.ru in a background AsyncTask and turns each
 * table row of the content block into a MediaArticlePreview. Normal browsing goes through
 * Utils.JsoupConnect with GetURL(); search mode instead POSTs form data derived from that same
 * URL. The worker returns 1 on a non-200 status or any exception, 2 when no row or no valid
 * preview is found, and 0 otherwise. That code and the filled list go together to
 * ProcessingResultParse on the UI thread.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_SCIENCEFILM extends MediaListAdapter {

    /**
     * Chosen at construction; decides only how the page is requested, while the rows are parsed
     * the same way in both modes.
     */
    boolean isSearchMode;
    public MediaListAdapter_SCIENCEFILM(Context context
            , boolean _isListArticles
            , boolean _isThumbSquare
            , String _url
            , MediaTypes.TypePreviewLayout _typePreviewlayout
            , ArrayList<MediaArticlePreview> _startList
            , int position
            , boolean _isSearchMode
            , OnResultParseListener _onRequestDataListener) {
        super(context,
                MediaTypes.TypeServer.sciencefilm,
                1,
                _isListArticles,
                _isThumbSquare,
                _url,
                _typePreviewlayout,
                _startList,
                position,
                _onRequestDataListener);

        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){

        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        AsyncTask<Void, Void, Integer> parceTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts.
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Hands the worker thread to the base class before any network work begins.
                RunInBackground(Thread.currentThread());
                try {

                    Connection jsoupConnect = null;

                    // search results are requested by POST
                    if (isSearchMode){
                        // Both the POST target and its form fields are derived from this one URL.
                        String URL = GetURL();
                        jsoupConnect = Jsoup.connect(GetPostURL(URL))
                                .data(GetPostData(URL))
                                .header("User-Agent", MediaConstants.USER_AGENT)
                                .method(Connection.Method.POST);

                    } else {
                        jsoupConnect = Utils.JsoupConnect(GetURL());
                    }

                    Connection.Response response = jsoupConnect.execute();
                    // Any status other than 200 ends the task with code 1 before parsing starts.
                    if (jsoupConnect.response().statusCode() != HttpURLConnection.HTTP_OK) return  1;

                    Document doc = response.parse();

                    Elements block_items = doc.select("div[id=content] tr");
                    // A page with no rows gives code 2 without building any preview.
                    if (block_items.isEmpty()) return 2;
                    for (Element item: block_items) {

                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        parcedItem.id = "http://science-film.ru/" + (Utils.SoupGetAttr(item.select("a").first(), "href"));
                        parcedItem.title = Utils.SoupGetAttr(item.select("img").first(), "title");
                        parcedItem.thumb_url = "http://science-film.ru/" + Utils.SoupGetAttr(item.select("img").first(), "src");
                        // The description is the text of the whole row, not of a single cell.
                        parcedItem.description = Utils.SoupGetText(item, true);
                        // Rows failing isValid are skipped silently, so a page can have rows and
                        // still end with code 2.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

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
        // ParcePage never calls execute itself; the built task is passed to SetCurrentParceTask.
        SetCurrentParceTask(parceTask);
    }

}
