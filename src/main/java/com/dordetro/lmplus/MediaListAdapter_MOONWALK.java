/*
 * Reads a striped HTML table from one page and turns each row into a MediaArticlePreview whose id
 * packs several cell values together with an embedded iframe address. An AsyncTask handed to
 * SetCurrentParceTask sets the loading state, fetches and parses GetURL in doInBackground, and
 * passes a status code with the collected rows to ProcessingResultParse in onPostExecute. The
 * status is 1 on a bad status or exception and 2 on an empty table. In search mode it is always 2,
 * even when rows were read.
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

public class MediaListAdapter_MOONWALK extends MediaListAdapter {
    boolean isSearchMode = false;

    public MediaListAdapter_MOONWALK(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.moonwalk, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
        isSearchMode = _isSearchMode;
    }

    @Override
    protected void ParcePage() {
        // Captured by the task. It is filled on the worker thread and read in onPostExecute.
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

                    // Every tr of the striped table is read, including any header row. Rows are
                    // kept only if isValid accepts them.
                    Elements block_items = doc.select("table.table-striped tr");
                    if(block_items.isEmpty()) {
                        return 2;
                    }

                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // The iframe address is cut from the row's raw HTML text between the two
                        // markers, not found through a selector. It is held in id until the
                        // composite id is built below.
                        parcedItem.id = Utils.substringPart(item.toString(),"iframe src=\\'","\\'");
                        parcedItem.title = Utils.SoupGetText(item.select("tr td").first());
                        // :eq counts sibling cells from zero, so description is the fourth cell
                        // and info_short the third. The title is the first cell.
                        parcedItem.description = Utils.SoupGetText(item.select("td:eq(3)").first());
                        parcedItem.info_short = Utils.SoupGetText(item.select("td:eq(2)").first());
                        // A third cell holding exactly "0" is blanked, so that value never shows
                        // in info_short.
                        if(parcedItem.info_short.equals("0")){
                            parcedItem.info_short = "";
                        }
                        // id becomes title|description|info_short|iframe address. For example,
                        // title A, description B, third cell 0 and address X give A|B||X, because
                        // the 0 was blanked above.
                        parcedItem.id = parcedItem.title.concat("|").concat(parcedItem.description).concat("|").concat(parcedItem.info_short).concat("|").concat(parcedItem.id);

                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to 1, and rows already added are still passed on.
                    return 1;
                }
                // In search mode the result is 2 even when rows were found, and those rows still
                // reach ProcessingResultParse. Otherwise the result is 0 when any row was kept.
                return parsedItems.size() == 0 || isSearchMode ? 2 : 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ProcessingResultParse(result,parsedItems);
            }
        });
    }

}
