/*
 * Turns one listing or search page into preview items for the shared list adapter. ParcePage
 * registers an AsyncTask via SetCurrentParceTask. onPreExecute sets the loading state,
 * doInBackground fetches GetURL() and reads each div.shortstory block, and onPostExecute passes a
 * code and the list to ProcessingResultParse. The code is 0 when at least one valid item was read,
 * 1 on a non-200 status or an exception, and 2 when nothing valid was found.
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Список статей сайта KINO-LIVE (DataLife Engine); поиск идет тем же GET-запросом в cp1251

public class KINOLIVE_MediaListAdapter extends MediaListAdapter {

    public KINOLIVE_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.kinolive, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
    }

    @Override
    protected void ParcePage() {
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    // Any status other than 200 returns 1 before parsing, the same code as an
                    // exception.
                    if (connect.response().statusCode() != HttpURLConnection.HTTP_OK) return 1;

                    Document doc = response.parse();

                    // Краткие новости DLE
                    Elements block_items = doc.select("div.shortstory");
                    // If no blocks match, the method returns 2 at once, before any item is built.
                    if (block_items.isEmpty()) return 2;

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The id is the href passed through GetFullUrl with BASE_URL_KINOLIVE, the
                        // same call used for the poster, rather than a path with the site root
                        // stripped.
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("h2 a").first(), "href"), MediaConstants.BASE_URL_KINOLIVE);
                        parcedItem.title = Utils.SoupGetText(item.select("h2 a").first(), true);
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), MediaConstants.BASE_URL_KINOLIVE);
                        // Под короткое отображение описание можно не парсить
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first(), true);
                            // Category links are joined with "," into info.
                            parcedItem.info = Utils.SoupGetGroupText(item.select("div.category a"), ",");
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // This is reached only when no exception occurred. For example, three blocks with
                // one valid item give 0, and three with none valid give 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
