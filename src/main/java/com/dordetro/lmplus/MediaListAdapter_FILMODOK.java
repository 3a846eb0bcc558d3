/*
 * Fetches a filmodok page on an AsyncTask and parses it in one of two layouts chosen by
 * isSearchMode. In search mode it pairs each div.eTitle with the div.eMessage at the same
 * position. Otherwise it reads divs whose id starts with "entry". Item ids are resolved against
 * the site root through Utils.GetFullUrl. Previews that pass isValid go into a list shared with
 * onPostExecute, which reports it with a status code to ProcessingResultParse.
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

public class MediaListAdapter_FILMODOK extends MediaListAdapter {

    /**
     * Set in the constructor; it selects the search or listing parser in doInBackground.
     */
    boolean isSearchMode;
    public MediaListAdapter_FILMODOK(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview>  _startList, int position, boolean _isSearchMode, OnResultParseListener _onRequestDataListener) {
        // Registers the filmodok server type and the constant 1 with the base adapter.
        super(context, MediaTypes.TypeServer.filmodok, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        this.isSearchMode = _isSearchMode;
    }


    protected void ParcePage() {
        // New list per call; written on the worker thread and read on the UI thread after the task
        // finishes.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Hands the worker thread to the base adapter before the request.
                RunInBackground(Thread.currentThread());
                try {

                    final Connection connect = Utils.JsoupConnect(GetURL());
                    final Connection.Response response = connect.execute();

                    // Status codes: 1 for a non-200 reply or any exception, 2 for no usable items,
                    // 0 otherwise.
                    if (connect.response().statusCode() == 200) {

                        final Document doc = response.parse();


                        Elements block_items = null;

                        if (isSearchMode) {

                            block_items = doc.select("div.eTitle");

                            if (block_items.isEmpty())
                                return 2;

                            final Elements msg_items = doc.select("div.eMessage");

                            // Position shared with msg_items; it advances for every title so the
                            // pairs stay aligned.
                            int i = 0;
                            for (Element item : block_items) {
                                final MediaArticlePreview parcedItem = new MediaArticlePreview();

                                // The href is passed with the site root to Utils.GetFullUrl; the
                                // listing branch resolves ids the same way.
                                parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"), "http://filmodok.ru/");
                                parcedItem.title = Utils.SoupGetText(item.select("a").first(), true);
                                // Guard for fewer messages than titles: the extra titles keep a
                                // null description.
                                if (i < msg_items.size())
                                    parcedItem.description = msg_items.get(i).html().replace("<b>", "").replace("</b>", "");
                                i++;


                                if (parcedItem.isValid())
                                    parsedItems.add(parcedItem);
                            }

                        } else {
                            // Listing layout: any div whose id starts with "entry", e.g. "entry7",
                            // is a block.
                            block_items = doc.select("div[id^=entry]");

                            if (block_items.isEmpty())
                                return 2;

                            for (Element item : block_items) {
                                final MediaArticlePreview parcedItem = new MediaArticlePreview();

                                parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"), "http://filmodok.ru/");
                                // Title and thumbnail come from the first img with class fixed:
                                // its title attribute and its src.
                                parcedItem.title = Utils.SoupGetAttr(item.select("img.fixed").first(), "title");
                                parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img.fixed").first(), "src");
                                // The description combines every div under the element with id
                                // message_filmo, with " " passed as the separator to
                                // SoupGetGroupText.
                                parcedItem.description = Utils.SoupGetGroupText(item.select("div[id=message_filmo] div"), " ");

                                // Info is built outside short mode only, from the spans under
                                // kateg_stat, with ", " as the separator.
                                if (!isShortMode())
                                    parcedItem.info = Utils.SoupGetGroupText(item.select("div[id=kateg_stat] span"), ", ");

                                if (parcedItem.isValid())
                                    parsedItems.add(parcedItem);
                            }
                        }


                    } else return 1;
                } catch (Exception exception) {
                    // Any exception ends the task with 1, discarding the success status of items
                    // already parsed.
                    exception.printStackTrace();
                    return 1;
                }

                // Either branch ends here; 2 if no block passed isValid.
                if (parsedItems.size() == 0)
                    return 2;
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // Delivered on the UI thread with the list, whatever the code.
                ProcessingResultParse(result, parsedItems);
            }
        });
    }
}
