/*
 * Loads one page of catalogue entries or search results and turns it into preview items. ParcePage
 * registers an AsyncTask that marks the adapter as loading, fetches the page with jsoup and fills
 * the shared parsedItems list. Search mode matches div.news blocks with div.title headings by
 * position, while listing mode reads each div.news_short card on its own. onPostExecute passes a
 * status code and the list to ProcessingResultParse: 1 on failure, 0 if any item was kept, and 2
 * if none were.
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

public class MediaListAdapter_ANIDUB extends MediaListAdapter{

    boolean isSearchMode;

    public MediaListAdapter_ANIDUB(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener){
        super(context, MediaTypes.TypeServer.anidub, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage(){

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
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    // A non-200 status returns 1 before parsing; exceptions from the connection
                    // are caught below and also give 1.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    final Document doc = response.parse();
                    if (isSearchMode) {
                        Elements block_items = doc.select("div.news");
                        if (!block_items.isEmpty()) {
                            // Titles are selected from the whole document, not from inside each
                            // block, so the i-th heading is taken to belong to the i-th news
                            // block.
                            Elements title_items = doc.select("div.title");

                            int i=0;
                            for (Element item: block_items) {
                                MediaArticlePreview parcedItem = new MediaArticlePreview();
                                // Example: 4 blocks and 3 headings leave the fourth item without
                                // an id or a title.
                                if (i < title_items.size()) {
                                    parcedItem.id = Utils.SoupGetAttr(title_items.get(i).select("a").first(), "href");
                                    parcedItem.title = Utils.SoupGetText(title_items.get(i).select("a").first());
                                }
                                parcedItem.thumb_url =  Utils.SoupGetAttr(item.select("img").first(), "src");
                                parcedItem.description =  Utils.SoupGetText(item.select("div[id^=news-id]").first());
                                if (!isShortMode()) {
                                    parcedItem.info =  Utils.SoupGetText(item.select("ul li span a").first());
                                }

                                // Search items with an empty thumbnail are dropped before isValid
                                // is checked.
                                if (!parcedItem.thumb_url.equals("") && parcedItem.isValid()) {
                                    parsedItems.add(parcedItem);
                                }
                                i++;
                            }
                        }
                    } else {
                        //листинг фильмов
                        Elements block_items = doc.select("div.news_short");
                        if (!block_items.isEmpty()) {
                            for (Element item: block_items) {

                                MediaArticlePreview parcedItem = new MediaArticlePreview();

                                parcedItem.id =  Utils.SoupGetAttr(item.select("div.poster_img a").first(), "href");
                                // The title comes from the poster image's alt attribute, and the
                                // link and image are both looked up under div.poster_img.
                                parcedItem.title = Utils.SoupGetAttr(item.select("div.poster_img img").first(), "alt");
                                // The thumbnail URL is read from data-original rather than src.
                                parcedItem.thumb_url = Utils.SoupGetAttr(item.select("div.poster_img img").first(), "data-original");
                                parcedItem.description =  Utils.SoupGetText(item.select("div[id^=news-id]").first());
                                if (!isShortMode()) {
                                    parcedItem.info =  Utils.SoupGetText(item.select("ul li span a").first());
                                }

                                if (parcedItem.isValid()) {
                                    parsedItems.add(parcedItem);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                // Reached in both modes; e.g. 6 kept items give 0, and a search page with no
                // div.news blocks gives 2.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
