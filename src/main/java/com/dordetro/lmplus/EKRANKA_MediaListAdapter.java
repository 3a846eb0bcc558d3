/*
 * Fetches one page of the ekranka listing and turns each div.video_item block into a
 * MediaArticlePreview. Ids are stored as site-relative paths, while thumbnails are made absolute.
 * The result list is shared between doInBackground and onPostExecute, which passes it to
 * ProcessingResultParse with 1 on a non-200 status or an exception, 2 when nothing valid was
 * found, and 0 otherwise.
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
 * Список ekranka (videos и videosearch выводятся одной разметкой div.video_item). id - путь статьи
 * без ведущего "/", так как BaseURL уже оканчивается на "/".
 */
public class EKRANKA_MediaListAdapter extends MediaListAdapter {

    public EKRANKA_MediaListAdapter(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
                                    ArrayList<MediaArticlePreview> _startList, int position, OnResultParseListener _onRequestDataListener) {
        super(context, MediaTypes.TypeServer.ekranka, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
                // Hands the worker thread to the base class before any network call.
                RunInBackground(Thread.currentThread());
                try {
                    Connection connect = Utils.JsoupConnect(GetURL());
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    Elements block_items = doc.select("div.video_item");
                    // A page without video blocks returns 2 at once.
                    if (block_items.isEmpty()) return 2;
                    for (Element item : block_items) {
                        MediaArticlePreview parcedItem = new MediaArticlePreview();
                        // Example: an absolute href made of the site prefix plus "/video/12" loses
                        // the prefix to become "/video/12", and the next line turns it into
                        // "video/12"; a relative "/video/12" only goes through the second step.
                        parcedItem.id = Utils.SoupGetAttr(item.select("a.video_title").first(), "href").replace("http://ekranka.tv", "");
                        // Only one leading slash is removed.
                        if (parcedItem.id.startsWith("/")) parcedItem.id = parcedItem.id.substring(1);
                        parcedItem.title = Utils.SoupGetText(item.select("a.video_title").first(), true);
                        // Thumbnails, unlike ids, are completed to full addresses.
                        parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://ekranka.tv");
                        if (!isShortMode()) {
                            parcedItem.description = Utils.SoupGetText(item.select("div.video_text").first(), true);
                            // Genre link texts are joined with ","; this and the description are
                            // read only outside short mode.
                            parcedItem.info = Utils.SoupGetGroupText(item.select("div.video_genre a"), ",");
                        }
                        // Items failing isValid are left out.
                        if (parcedItem.isValid()) parsedItems.add(parcedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Items added before the exception still reach ProcessingResultParse, together
                    // with code 1.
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
