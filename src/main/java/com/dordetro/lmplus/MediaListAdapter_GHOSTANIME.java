/*
 * Scrapes one listing page into MediaArticlePreview items on a background thread. ParcePage builds
 * an AsyncTask and hands it to SetCurrentParceTask. onPreExecute sets the loading state.
 * doInBackground fetches GetURL with Jsoup and fills parsedItems from each story block.
 * onPostExecute passes a status code and that list to ProcessingResultParse. The list is created
 * once per ParcePage call and is shared only by the steps of that one task.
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

public class MediaListAdapter_GHOSTANIME extends MediaListAdapter {
    boolean isSearchMode = false;

    public MediaListAdapter_GHOSTANIME(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.ghostanime, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {
        // Declared final so the anonymous task can capture it. It is written only in
        // doInBackground and read in onPostExecute, which AsyncTask runs after the background step
        // has finished.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();
        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Registers the current worker thread with the base class before any network work
                // starts.
                RunInBackground(Thread.currentThread());

                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    // Any status other than 200 counts as a failure and returns 1, the same code
                    // the catch block uses.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div.story.shortstory");
                    // A page with no story blocks returns 2, the same code as a page whose blocks
                    // all fail isValid.
                    if (block_items.isEmpty()) return 2;

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                        parcedItem.title = Utils.SoupGetText(item.select("a").first());
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("div.dcont img").first(), "src"), "http://ghostanime.com/");
                        parcedItem.description = Utils.SoupGetText(item.select("div[id^=news-id]").first(), true);
                        // Category links are joined with commas into info only when a thumbnail
                        // address was found and the adapter is not in short mode. Otherwise info
                        // keeps its default.
                        if(!parcedItem.thumb_url.equals("") && !isShortMode()){
                            parcedItem.info = Utils.SoupGetGroupText(item.select("p.argcat a"),",");
                        }

                        // Blocks that fail isValid are dropped, so a page can yield fewer previews
                        // than it has blocks.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any connection or parse exception maps to 1. Items collected before the
                    // exception stay in parsedItems and still reach onPostExecute.
                    return 1;
                }
                // Returns 0 when at least one item was kept and 2 when none were.
                return parsedItems.size() == 0 ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread with the status code and whatever items were collected.
                ProcessingResultParse(result,parsedItems);
            }
        });
    }

}
