/*
 * Fetches one page of the baskino listing and turns each div.shortpost block into a
 * MediaArticlePreview. ParcePage creates the result list outside the AsyncTask. doInBackground
 * fills it, and onPostExecute passes it with a result code to ProcessingResultParse. The code is 1
 * on a non-200 status or an exception, 2 when the page has no blocks or no valid item, and 0
 * otherwise.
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
 * Список baskino (DataLife Engine). Разделы и поиск (GET) дают одну разметку div.shortpost; id -
 * полная ссылка на статью.
 */
public class BASKINO_MediaListAdapter extends MediaListAdapter {

    public BASKINO_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                    ArrayList<MediaArticlePreview> _startList, int position, OnResultParseListener _onRequestDataListener) {
        // Passes the baskino server type to the base class; the other arguments go up as given.
        super(context, MediaTypes.TypeServer.baskino, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
                // Hands the worker thread to the base class before any network call is made.
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div.shortpost");
                    // A page without blocks returns 2 at once, the same code as a page whose items
                    // all fail isValid.
                    if (block_items.isEmpty()) return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // Relative hrefs are completed against the site root; the id and the title
                        // come from the same title link.
                        parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.posttitle a").first(), "href"), "http://baskino.com");
                        parcedItem.title = Utils.SoupGetText(item.select("div.posttitle a").first(), true);
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.postcover img").first(), "src"), "http://baskino.com");
                        // In short mode the quality label is not read and info_short stays unset.
                        if (!isShortMode()) {
                            parcedItem.info_short = Utils.SoupGetText(item.select("div.quality_type").first(), true);
                        }
                        // Items failing isValid are left out, so the list can be shorter than the
                        // number of blocks.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // parsedItems may already hold items added before the exception; they still
                    // reach ProcessingResultParse together with code 1.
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
