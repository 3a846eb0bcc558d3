/*
 * Loads one page of album listings from the adapter's URL and turns it into preview items.
 * ParcePage builds an AsyncTask and registers it through SetCurrentParceTask. The task marks the
 * adapter as loading, then downloads the page with OkHttp on the worker thread. It scrapes two
 * layouts, a card grid and a table, into one shared list. On the UI thread it hands a status code
 * and that list to ProcessingResultParse. Status 1 marks a failed request or parse, 0 marks items
 * found outside search mode, and 2 covers every other case.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MYZUKA_MediaListAdapter extends MediaListAdapter {

    /**
     * When true, a parse that finds items still reports status 2 instead of 0.
     */
    boolean isSearchMode;

    public MYZUKA_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.myzuka, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
        // Runs after the base constructor has returned, so page 1 is set on an adapter that is
        // already initialised.
        SetCurrentPage(1);
    }

    @Override
    protected void ParcePage(){

        // Declared outside the task so doInBackground, which fills it, and onPostExecute, which
        // passes it on, share one list; AsyncTask makes the background writes visible in
        // onPostExecute.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();

        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... voids) {

                RunInBackground(Thread.currentThread());

                try {

                    // A new client is made for each page load; the 3-second connect and read
                    // timeouts turn a stalled server into an exception, which the catch turns into
                    // status 1.
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(3, TimeUnit.SECONDS);
                    mOkHttpClient.setReadTimeout(3, TimeUnit.SECONDS);
                    String url = GetURL();

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    Request request = requestBuilder.build();
                    Response responseOkHttp = mOkHttpClient.newCall(request).execute();

	                // Any non-2xx status closes the body unread and returns 1.
	                if (!responseOkHttp.isSuccessful()) {
		                responseOkHttp.body().close();
		                return 1;
	                }

	                // string() reads the whole body into memory and consumes it, so the body
	                // cannot be read a second time.
	                final Document doc = Jsoup.parse(responseOkHttp.body().string());

                    //обычная галерея
                    Elements block = doc.select("div.item");
                    if (!block.isEmpty()) {
                        for (Element item: block) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();

                            String artist = Utils.SoupGetText(item.select("div.author").first(), true);
                            String album = Utils.SoupGetText(item.select("div.title").first(), true);
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            // Example: artist Foo and album Bar give the title Foo "Bar".
                            parcedItem.title = artist + " \"" + album + "\"";
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");

                            if (parcedItem.isValid()) {
                                parsedItems.add(parcedItem);
                            }
                        }
                    }

                    //таблица
                    Elements table_rows = doc.select("table.table tr");
                    if (!table_rows.isEmpty()) {
                        for (Element item: table_rows) {

                            MediaArticlePreview parcedItem = new MediaArticlePreview();

                            String artist = Utils.SoupGetText(item.select("td:eq(1) a").first(), true);
                            String album = Utils.SoupGetText(item.select("td:eq(2) a").first(), true);
                            parcedItem.id = Utils.SoupGetAttr(item.select("td:eq(0) a").first(), "href");
                            parcedItem.title = artist + " / " + album;
                            parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");

                            // A row is kept only if it passes isValid and its album text is not
                            // empty.
                            if (parcedItem.isValid() && !album.equals("")) {
                                parsedItems.add(parcedItem);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                // Example: 4 items with isSearchMode false give 0; the same 4 items in search
                // mode, or 0 items in either mode, give 2.
                return parsedItems.size() != 0 && !isSearchMode ? 0 : 2;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Also runs after an early return of 1, with whatever items were collected before
                // the failure.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
