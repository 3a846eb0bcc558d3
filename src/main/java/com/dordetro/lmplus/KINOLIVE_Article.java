/*
 * Loads one full news page and fills the inherited article fields: title, poster, description,
 * characteristic rows, reviews and players. Parse gives an AsyncTask to RunParceTask. The
 * background step fetches server.GetArticleUrl(id), reads mostly from div.fullstory, passes the
 * matched embed sources to ProcessEmbeds and then calls BuildStructureFiles. onPostExecute
 * forwards the code to AfterParce on the UI thread. The code is 1 on a non-200 status or an
 * exception and 0 otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Полная новость сайта KINO-LIVE: описание, характеристики, отзывы и плееры

public class KINOLIVE_Article extends MediaArticleFolders {
    /**
     * Used only to build the review adapter.
     */
    Context ctx;

    public KINOLIVE_Article(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        id = _id;
        ctx = _ctx;
    }

    @Override
    public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) {
        RunParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... u) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // HTTP_OK is 200, so any other final status returns 1 before the page is
                    // parsed.
                    if (connect.response().statusCode() != HttpURLConnection.HTTP_OK) return 1;

                    Document doc = response.parse();
                    Elements block = doc.select("div.fullstory");

                    title = Utils.SoupGetText(block.select("h1").first(), true);
                    // Only an image inside the news-id div is taken as the poster, and it is made
                    // absolute against BASE_URL_KINOLIVE.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(block.select("div[id^=news-id] img").first(), "src"), MediaConstants.BASE_URL_KINOLIVE);
                    description = Utils.SoupGetText(block.select("div[id^=news-id]").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    // Характеристики: <li><span>Год:</span> 2010</li>
                    Elements adef = block.select("ul.finfo li");
                    for (Element item : adef) {
                        String key = Utils.SoupGetText(item.select("span").first());
                        String value = Utils.SoupGetText(item);
                        // A row is added only when both its span key and its item text are
                        // non-empty, so rows with no span label or with blank text are skipped.
                        if (!key.equals("") && !value.equals(""))
                            articleDefinition.Add(key, value);
                    }

                    // Отзывы
                    Elements review_items = doc.select("div[id^=comment-id]");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("a").first());
                            curItem.review = Utils.SoupGetText(item.select("div[id^=comm-id]").first(), true);
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    // Плееры
                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    Elements singleEmbeds = block.select(REGEXP_EMBED_SOURCES);
                    for (Element item : singleEmbeds) {
                        // Each embed item is labelled with the title read above, so title has to
                        // be set before this loop runs.
                        listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(item, "src")));
                    }
                    ProcessEmbeds(title, listEmbed);
                    BuildStructureFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // This is returned even if no selector matched, so a changed page layout still
                // reports success.
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                loadArticleListener.AfterParce(result);
            }
        });
    }
}
