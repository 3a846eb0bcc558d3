/*
 * Loads one page of entries for a single server type, either as a plain listing or as a form
 * search, and turns each entry block into a MediaArticlePreview. ParcePage wraps the work in an
 * AsyncTask handed to SetCurrentParceTask. onPreExecute sets the loading state, doInBackground
 * does the request and parsing on a worker thread, and onPostExecute gives ProcessingResultParse a
 * status code with the item list. The status is 0 when items were found, 1 on a bad status or
 * exception, and 2 when nothing was found or a search asks for a later page. isSearchMode changes
 * both the request method and the paging rule.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_HD720 extends MediaListAdapter {
    /**
     * Set once from the constructor. When true, the request becomes a form POST and only page 1
     * produces items.
     */
    boolean isSearchMode = false;

    public MediaListAdapter_HD720(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.hd720, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {
        // Captured by the anonymous task. It is filled in doInBackground and read in onPostExecute
        // after that step ends.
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
                    Connection connect;
                    // In search mode, a POST goes to the address from GetPostURL, with form fields
                    // from GetPostData and a fixed user agent. Both are derived from the same
                    // GetURL value. Listings use the shared GET helper instead.
                    if(isSearchMode) {
                        String URL = GetURL();
                        connect = Jsoup.connect(GetPostURL(URL))
                                .data(GetPostData(URL))
                                .userAgent(MediaConstants.USER_AGENT)
                                .method(Connection.Method.POST);
                    }else{
                        connect = Utils.JsoupConnect(GetURL());
                    }

                    Connection.Response response = connect.execute();
                    // A status other than 200 returns 1, the same code as an exception.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div[id^=entryID]");
                    if(block_items.isEmpty()){
                        return 2;
                    }else{
                        // in search mode only the first page is loaded
                        if(isSearchMode){
                            // Runs only once the page has entries. For example, GetCurrentPage of
                            // 2 in search mode returns 2 before any entry is parsed, so the search
                            // ends after its first page.
                            if(GetCurrentPage() > 1) return 2;
                        }
                    }
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The link and the image source both go through GetFullUrl with the same
                        // fixed site root.
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"), "http://hd-720.ucoz.ru/");
                        // Takes the title from the nested span, removes three fixed words with
                        // replace and trims the rest. replace removes every occurrence, including
                        // ones inside longer words.
                        parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a span b span").first()).replace("Смотреть","").replace("сериал","").replace("онлайн","").trim();
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://hd-720.ucoz.ru/");
                        parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);
                        // Entries that fail isValid are skipped.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to 1. Items already added remain in the list passed on.
                    return 1;
                }
                // 0 if at least one entry was kept, otherwise 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result,parsedItems);
            }
        });
    }

}
