/*
 * Turns one listing page into preview items for the shared list adapter. ParcePage registers an
 * AsyncTask via SetCurrentParceTask. onPreExecute sets the loading state, doInBackground fetches
 * GetURL() and reads each div.post block, and onPostExecute passes a code and the list to
 * ProcessingResultParse. Code 1 means a non-200 status or an exception; whether the result is 0 or
 * 2 depends on both the items found and the URL template, as the return shows.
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
 * Список 24kadra (WordPress): записи div.post. id - путь записи от корня сайта.
 */
public class KADRA24_MediaListAdapter extends MediaListAdapter {

    public KADRA24_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                    ArrayList<MediaArticlePreview> _startList, int position, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.kadra24, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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

                    Elements block_items = doc.select("div.post");
                    if (block_items.isEmpty()) return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The id is the post link with the site-root prefix removed, so the root
                        // followed by "some-post/" becomes "some-post/". A link on another host or
                        // scheme keeps its full form.
                        parcedItem.id = Utils.SoupGetAttr(item.select("h2 a").first(), "href").replace("http://24kadra.com/", "");
                        parcedItem.title = Utils.SoupGetText(item.select("h2 a").first(), true);
                        parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div.entry p").first(), true);
                            // In full mode, category links are joined with "," into info; short
                            // mode skips both this and the description.
                            parcedItem.info = Utils.SoupGetGroupText(item.select("a[rel~=category]"), ",");
                        }
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // в адресе поиска нет номера страницы: список заканчивается на первой
                return parsedItems.size() != 0 && URL.contains("{s}") ? 0 : 2;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
