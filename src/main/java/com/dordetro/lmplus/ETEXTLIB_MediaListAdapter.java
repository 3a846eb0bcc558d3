/*
 * Turns one page of a book catalogue into preview items for the shared list adapter. ParcePage
 * registers an AsyncTask through SetCurrentParceTask. onPreExecute sets the loading state,
 * doInBackground fetches GetURL() with jsoup and reads each table row that links to a book page,
 * and onPostExecute passes a code and the list to ProcessingResultParse. The code is 0 when at
 * least one valid item was read, 1 on a non-200 status or an exception, and 2 when nothing usable
 * was found.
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
 * Каталог книг etextlib (Book/Index): строки таблицы со ссылкой Book/Details/номер. id - номер
 * книги.
 */
public class ETEXTLIB_MediaListAdapter extends MediaListAdapter {

    public ETEXTLIB_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                     ArrayList<MediaArticlePreview> _startList, int position, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.etextlib, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
    }

    @Override
    protected void ParcePage() {
        // The list is captured as final, so the items added in doInBackground are the ones
        // onPostExecute hands on; AsyncTask runs onPostExecute only after doInBackground has
        // returned.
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
                    // A non-200 page returns the same code 1 as a thrown exception, so the caller
                    // cannot tell the two apart.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    // Only rows that contain a link with Book/Details/ in its href are taken, so
                    // header rows never reach the loop; if no row matches, the method returns 2 at
                    // once.
                    Elements block_items = doc.select("table.table tr:has(a[href*=Book/Details/])");
                    if (block_items.isEmpty()) return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        Element link = item.select("a[href*=Book/Details/]").first();
                        parcedItem.id = Utils.getFilenameFromUrl(Utils.SoupGetAttr(link, "href"));
                        parcedItem.title = Utils.SoupGetText(link, true);
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://etextlib.ru");
                        // In short mode the author, genre and annotation cells are skipped, which
                        // leaves info, info_short and description unset.
                        if (!isShortMode()) {
                            parcedItem.info = Utils.SoupGetText(item.select("td.author").first(), true);
                            parcedItem.info_short = Utils.SoupGetText(item.select("td.genre").first(), true);
                            parcedItem.description = Utils.SoupGetText(item.select("td.annotation").first(), true);
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // For example, five matched rows with three valid items give 0, and five rows with
                // none valid give 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
