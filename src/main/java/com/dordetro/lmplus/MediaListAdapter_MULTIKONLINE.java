/*
 * Parses news blocks from one fetched page into MediaArticlePreview items. Search results and
 * listings share the block selector but differ in the thumbnail selector and in whether categories
 * are read. An AsyncTask registered with SetCurrentParceTask sets the loading state, fetches
 * GetURL on a worker thread, and passes a status code with the item list to ProcessingResultParse.
 * Status 1 covers a bad status or an exception, and 2 covers no blocks or no kept items. In both
 * branches, a block that itself contains a div with id dle-content is never added.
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

public class MediaListAdapter_MULTIKONLINE extends MediaListAdapter {
    /**
     * Chosen at construction. It selects the thumbnail selector and turns off category reading.
     */
    boolean isSearchMode = false;

    public MediaListAdapter_MULTIKONLINE(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.multikonline, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
                    // A status other than 200 returns 1.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div.news_cont");
                    if(block_items.isEmpty()) {
                        // No news_cont blocks on the page returns 2.
                        return 2;
                    }

                    if(isSearchMode){
                        for (Element item : block_items) {
                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(),"href");
                            parcedItem.title = Utils.SoupGetText(item.select("a").first());
                            // The thumbnail is a fixed site root plus the trimmed src. An src that
                            // is already absolute would also get the prefix.
                            parcedItem.thumb_url = "http://multikonline.ru/".concat(Utils.SoupGetAttr(item.select("div[align=center] img").first(), "src").trim());
                            parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first());
                            // An item is added only when its block has no nested dle-content div
                            // and the item passes isValid.
                            if(item.select("div[id=dle-content]").isEmpty()) if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }else {
                        for (Element item : block_items) {
                            MediaArticlePreview parcedItem = new MediaArticlePreview();
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            parcedItem.title = Utils.SoupGetText(item.select("a").first());
                            parcedItem.thumb_url = "http://multikonline.ru/".concat(Utils.SoupGetAttr(item.select("img").first(), "src").trim());
                            parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first());
                            // Category links are joined with commas only outside short mode.
                            // Search results never set info.
                            if(!isShortMode())parcedItem.info = Utils.SoupGetGroupText(item.select("div.cat a"),",");
                            // Uses the same nested-container and isValid checks as the search
                            // branch.
                            if(item.select("div[id=dle-content]").isEmpty())if (parcedItem.isValid()) parsedItems.add(parcedItem);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to 1, and items already added are still passed on.
                    return 1;
                }
                // 0 when any block was kept, otherwise 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result,parsedItems);
            }
        });
    }

}
