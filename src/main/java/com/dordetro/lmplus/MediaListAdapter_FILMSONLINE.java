/*
 * Loads a films-online page on an AsyncTask and builds a MediaArticlePreview from each div.post
 * block. Each preview takes its link, a cleaned h2 title, a thumbnail resolved against the site
 * root, and the last paragraph's text. onPreExecute sets the loading state. doInBackground fills a
 * list shared with onPostExecute, which passes it with a status code to ProcessingResultParse.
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

public class MediaListAdapter_FILMSONLINE extends MediaListAdapter {

    boolean isSearchMode;
    public MediaListAdapter_FILMSONLINE(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the filmsonline server type and the constant 1 with the base adapter.
        super(context, MediaTypes.TypeServer.filmsonline, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }

    protected void ParcePage() {
        // Fresh list per call; filled in the background and read after doInBackground returns.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Gives the base adapter the worker thread before fetching.
                RunInBackground(Thread.currentThread());
                try {

                    final String URL = GetURL();
                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // A non-200 reply returns 1.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();

                        // There is no early empty check: with no div.post blocks the loop does
                        // nothing and the count check below still returns 2.
                        final Elements block_items = doc.select("div.post");



                        int i = 0;
                        for (Element item : block_items) {

                            final MediaArticlePreview parcedItem = new MediaArticlePreview();

                            // The id is the href of the first link in the post.
                            parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
                            // The h2 text is trimmed first, then "смотреть онлайн" is removed
                            // wherever it occurs; because trimming comes first, "Deep Sea смотреть
                            // онлайн" ends as "Deep Sea " with a trailing space.
                            parcedItem.title = Utils.SoupGetText(item.select("h2").first(), true).trim().replace("смотреть онлайн", "");
                            // The thumbnail comes from the first img.alignnone, passed through
                            // Utils.GetFullUrl with the site root.
                            parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img.alignnone").first(), "src"),  "http://films-online.com.ua/");
                            // The description is the text of the last paragraph in the post.
                            parcedItem.description = Utils.SoupGetText(item.select("p").last(), true);

                            i++;

                            if (parcedItem.isValid())
                                parsedItems.add(parcedItem);
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any exception ends the task with 1, even if items were already collected.
                    exception.printStackTrace();
                    return 1;
                }

                // 2 when the page had no posts or every post failed isValid.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread and passes the list regardless of the result.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
