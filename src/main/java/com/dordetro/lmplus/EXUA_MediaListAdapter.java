/*
 * Fetches one listing page on a background task, turns each table cell into a MediaArticlePreview
 * and passes a status code plus the kept previews to ProcessingResultParse. The code is 0 when at
 * least one valid preview was kept, 1 for a non-200 reply or any exception, and 2 when no matching
 * table is found or nothing valid was parsed. The list is created before the task starts, filled
 * in doInBackground and read in onPostExecute, which runs after it.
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

public class EXUA_MediaListAdapter extends MediaListAdapter {
    public EXUA_MediaListAdapter(Context context, MediaTypes.TypeServer _typeServer, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, MediaListAdapter.OnResultParseListener _onRequestDataListener) {
        super(context, _typeServer, 0, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
    }

    @Override
    protected void ParcePage() {
        // Filled only by the background step; onPostExecute reads it even on code 1, when it may
        // hold items added before an exception.
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<>();
        SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                RunInBackground(Thread.currentThread());
                try {
                    MediaArticlePreview parcedItem;
                    Elements el;

                    Connection connect = Utils.JsoupConnect(GetURL(), "Cookie", "ukey=YOUR_UKEY;");
                    LazyMediaApplication.getInstance();
                    // The bot user agent is always set here, with no settings check.
                    connect.userAgent(MediaConstants.USER_AGENT_BOT);
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    }

                    Document doc = response.parse();
                    // Three table classes are tried in order and the first with any cells is used;
                    // if none has cells the result is 2.
                    el = doc.select("table.include_0").select("td");
                    if (el.isEmpty()) {
                        el = doc.select("table.include_1").select("td");
                        if (el.isEmpty()) {
                            el = doc.select("table.panel").select("td");
                            if (el.isEmpty()) {
                                return 2;
                            }
                        }
                    }

                    for (Element item : el) {
                        parcedItem = new MediaArticlePreview();

                        // Slashes are stripped from the link's href before it is cut at '?' to
                        // form the id.
                        parcedItem.id = Utils.substringTo(Utils.SoupGetAttr(item.select("a").first(), "href").replace("/", ""), '?');
                        // The '?100' in the image URL is rewritten to '?200'.
                        parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src").replace("?100", "?200");
                        parcedItem.title = item.select("b").text();
                        // The article count is set only when the matching info link exists, from
                        // the text after its ':'.
                        String articles = Utils.SoupGetText(item.select("a.info:contains(Статей)").first()).trim();
                        if (!articles.equals(""))
                            parcedItem.articles = Utils.StrToInt(Utils.substringAfter(articles, ':'));

                        // In short mode only id, thumbnail, title and article count are filled.
                        if (!isShortMode()) {
                            parcedItem.info_short = Utils.SoupGetText(item.select("small").first());
                            String comments = Utils.SoupGetText(item.select("a.info:contains(Отзывов)").first());
                            if (!comments.equals(""))
                                parcedItem.info = "ОТЗЫВОВ: " + Utils.StrToInt(Utils.substringAfter(comments, ':'));

                            Elements desc = item.select("p");
                            if (!desc.isEmpty()) {
                                desc.select("span").empty();
                                for (Element p : desc) {
                                    // ownText keeps only each paragraph's direct text, so text
                                    // inside child elements is left out.
                                    parcedItem.description += p.ownText() + System.getProperty("line.separator");
                                }
                            }
                            // Only the first comma of the trimmed description is removed.
                            parcedItem.description = parcedItem.description.trim().replaceFirst(",", "");
                        }

                        // Cells failing isValid are dropped, so a page of only invalid cells ends
                        // with code 2.
                        if (parcedItem.isValid()) {
                            parsedItems.add(parcedItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
