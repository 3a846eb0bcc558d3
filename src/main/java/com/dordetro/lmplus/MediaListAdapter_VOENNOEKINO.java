/*
 * Loads one page of war-film previews from voennoekino.ru in a background AsyncTask, always with a
 * GET through Utils.JsoupConnect. The same response is parsed with one of two layouts: search
 * results pair div.eTitle headings with div.eMessage bodies, while normal listings read each div
 * whose id starts with entry. Links are made absolute against the site root with Utils.GetFullUrl.
 * The worker returns 1 on a non-200 status or an exception, 2 when nothing usable is found, and 0
 * otherwise. It then passes that code and the list to ProcessingResultParse.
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

public class MediaListAdapter_VOENNOEKINO extends MediaListAdapter {

    /**
     * Unlike the science-film adapter, this flag changes how the page is parsed, not how it is
     * requested.
     */
    boolean isSearchMode;
    public MediaListAdapter_VOENNOEKINO(Context context
            , boolean _isListArticles
            , boolean _isThumbSquare
            , String _url
            , MediaTypes.TypePreviewLayout _typePreviewlayout
            , ArrayList<MediaArticlePreview> _startList
            , int position
            , boolean _isSearchMode
            , OnResultParseListener _onRequestDataListener) {
        super(context,
                MediaTypes.TypeServer.voennoekino,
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
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Registers the worker thread with the base class before the request starts.
                RunInBackground(Thread.currentThread());
                try {
                    Connection jsoupConnect = Utils.JsoupConnect(GetURL());

                    Connection.Response response = jsoupConnect.execute();
                    // A status other than 200 returns code 1 and the document is not parsed.
                    if (jsoupConnect.response().statusCode() != HttpURLConnection.HTTP_OK) return  1;

                    Document doc = response.parse();

                    if (isSearchMode){
                        Elements block_items = doc.select("div.eTitle");
                        if (block_items.isEmpty()) return 2;
                        // May hold fewer entries than block_items; a title with no message at its
                        // index gets no description.
                        Elements msg_items = doc.select("div.eMessage");

                        // titles and messages are matched by position
                        int i = 0;
                        for (Element item: block_items) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"), "http://voennoekino.ru/");
                            parcedItem.title = Utils.SoupGetText(item.select("a").first(), true);

                            if (i<msg_items.size()) {
                                // Only the exact lowercase <b> and </b> tags are removed, so any
                                // other markup stays in the description.
                                parcedItem.description = (msg_items.get(i).html()).replace("<b>","").replace("</b>","");
                            }
                            // The counter advances even for items that later fail isValid, so the
                            // third title is always paired with the third message.
                            i++;
                            if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }

                    } else {
                        // Entry blocks are found by id prefix, so entry1 and entry25 both match.
                        Elements block_items = doc.select("div[id^=entry]");
                        if (block_items.isEmpty()) return 2;
                        for (Element item: block_items) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            // Link, title and thumbnail all come from the first matching element
                            // inside the entry's div.eMessage.
                            parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.eMessage a").first(), "href"), "http://voennoekino.ru/");
                            parcedItem.title = Utils.SoupGetAttr(item.select("div.eMessage img").first(), "title");
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("div.eMessage img").first(), "src");
                            // The last table cell of the entry supplies the description.
                            parcedItem.description = Utils.SoupGetText(item.select("td").last());
                            if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    return 1;
                }

                // A page whose blocks all fail isValid still ends with code 2.
                return (parsedItems.size()==0)?2:0;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        };
        // The task is handed to SetCurrentParceTask rather than started here.
        SetCurrentParceTask(parceTask);
    }
}
