/*
 * Turns one listing or search page into preview items for the shared list adapter, choosing its
 * selectors by isSearchMode. ParcePage registers an AsyncTask via SetCurrentParceTask.
 * onPreExecute sets the loading state, doInBackground fetches GetURL() and reads each block, and
 * onPostExecute passes a code and the list to ProcessingResultParse. The code is 0 when at least
 * one valid item was read, 1 on a non-200 status or an exception, and 2 when nothing valid was
 * found.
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

/**
 * Список kino-ray (DataLife Engine). В поиске DLE выводит результаты шаблоном searchresult: только
 * заголовок и текст, без постера.
 */
public class KINORAY_MediaListAdapter extends MediaListAdapter {
    /**
     * Set once at construction, it picks between the search-result markup and the short-story
     * markup for every page this adapter loads.
     */
    boolean isSearchMode;

    public KINORAY_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                    ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.kinoray, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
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
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select(isSearchMode ? "div.searchitem" : "div.shortstory");
                    if (block_items.isEmpty()) return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // Search results link from an h3 heading and normal listings from an h2
                        // heading; the same link supplies both id and title.
                        Element link = item.select(isSearchMode ? "h3 a" : "h2 a").first();
                        // статья открывается по пути от корня сайта
                        parcedItem.id = Utils.SoupGetAttr(link, "href").replace("http://www.kino-ray.com/", "");
                        parcedItem.title = Utils.SoupGetText(link, true);
                        // Search items get a description even in short mode but no thumb_url.
                        // Listing items get a poster, and a description only outside short mode.
                        if (isSearchMode) {
                            parcedItem.description = Utils.SoupGetText(item.select("div.searchtext").first(), true);
                        } else {
                            parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://www.kino-ray.com");
                            if (!isShortMode()) parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first(), true);
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // For example, search results whose items all fail isValid give 2, the same code
                // as an empty page.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
