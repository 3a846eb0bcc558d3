/*
 * Fetches one page of the CINEMA-HD listing or search results and turns each div[id^=entryID]
 * block into a MediaArticlePreview. Normal lists use a GET through Utils.JsoupConnect. Search
 * sends a POST whose address and form data both come from one GetURL string, via GetPostURL and
 * GetPostData. The result list is shared between doInBackground and onPostExecute, which passes it
 * to ProcessingResultParse with 1 on a non-200 status or an exception, 2 for no items or a later
 * search page, and 0 otherwise.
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

// Список объявлений доски uCoz сайта CINEMA-HD; поиск отправляется POST-запросом

public class CINEMAHD_MediaListAdapter extends MediaListAdapter {
    /**
     * Set once in the constructor; it selects the POST request and limits search to its first
     * page.
     */
    boolean isSearchMode = false;

    public CINEMAHD_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.cinemahd, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
                // в поиске страниц нет, загружается только первая
                if (isSearchMode && !isFirstPage()) return 2;
                try {
                    Connection connect;
                    if (isSearchMode) {
                        // GetURL is read once, so the POST address and the form data are derived
                        // from the same string.
                        String URL = GetURL();
                        // Built with Jsoup directly instead of Utils.JsoupConnect, so the user
                        // agent has to be set here.
                        connect = Jsoup.connect(GetPostURL(URL))
                                .data(GetPostData(URL))
                                .userAgent(MediaConstants.USER_AGENT)
                                .method(Connection.Method.POST);
                    } else {
                        connect = Utils.JsoupConnect(GetURL());
                    }

                    Connection.Response response = connect.execute();
                    // Any status other than 200 gives code 1.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div[id^=entryID]");
                    // A page without entry blocks returns 2 at once.
                    if (block_items.isEmpty()) return 2;

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.eTitle a").first(), "href"), MediaConstants.BASE_URL_CINEMAHD);
                        parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a").first(), true);
                        // The thumbnail is the first img anywhere in the block, made absolute
                        // against BASE_URL_CINEMAHD.
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), MediaConstants.BASE_URL_CINEMAHD);
                        // In short mode the description is not read.
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);
                        }
                        // Items failing isValid are left out.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Items added before the exception still reach ProcessingResultParse, together
                    // with code 1.
                    return 1;
                }
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
