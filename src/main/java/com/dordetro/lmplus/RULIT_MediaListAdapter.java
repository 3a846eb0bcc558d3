/*
 * Fetches one list page for the current URL on a background task and turns each div.item block
 * into a preview with a full article URL as id, a title, a thumbnail and an author line. In full
 * mode it also adds a description. Only previews that pass isValid are kept. Result codes go to
 * ProcessingResultParse together with the list: 1 for a non-200 reply or an exception, 2 for a
 * page with no usable items, 0 otherwise.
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Список книг и аудиокниг сайта RULIT; каталог и поиск (cp1251) отдают одинаковую разметку

public class RULIT_MediaListAdapter extends MediaListAdapter {

    public RULIT_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // The base class is given the server type for this site and the fixed value 1.
        super(context, MediaTypes.TypeServer.rulit, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
    }

    @Override
    protected void ParcePage() {
        // Created on the calling thread, filled in doInBackground and read in onPostExecute;
        // AsyncTask orders these steps, so no extra locking is used.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();

        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the request starts.
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // The worker thread is handed to the base class before any network call.
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) return 1;

                    Document doc = response.parse();

                    //галерея книг
                    Elements block = doc.select("div.item");
                    // A page without item blocks returns 2 at once, the same code as a page where
                    // every item fails isValid.
                    if (block.isEmpty()) return 2;

                    for (Element item : block) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The article link becomes the id in full-URL form, resolved against the
                        // site's base URL.
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.title a").first(), "href"), MediaConstants.BASE_URL_RULIT);
                        parcedItem.title = Utils.SoupGetText(item.select("div.title a").first(), true);
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), MediaConstants.BASE_URL_RULIT);
                        parcedItem.info = Utils.SoupGetText(item.select("div.author").first(), true);
                        // Short mode skips the description; the other fields are read in both
                        // modes.
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div.description").first(), true);
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // Blocks that exist but all fail validation still give code 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
