/*
 * Loads one CINEMA-HD board entry in a background task and fills title, cover, description and the
 * comment list. It then collects the players, either from the series drop-down or from single
 * iframes, and passes them to ProcessEmbeds before BuildStructureFiles runs. RunParceTask runs the
 * task, and onPostExecute hands the listener 1 for a non-200 status or an exception, 0 otherwise.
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

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Объявление доски uCoz сайта CINEMA-HD: описание, комментарии и плееры (серии или iframe)

public class CINEMAHD_Article extends MediaArticleFolders {
    /**
     * Within this class the context is used only to build the MediaReviewAdapter.
     */
    Context ctx;

    public CINEMAHD_Article(Context _ctx, MediaStructure.Server _server, String _id) {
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
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // Any status other than 200 ends the parse with code 1 before the page is
                    // read.
                    if (connect.response().statusCode() != 200) return 1;

                    Document doc = response.parse();

                    title = Utils.SoupGetText(doc.select("div.eTitle").first(), true);
                    // The cover is the first image inside the entry body, made absolute against
                    // BASE_URL_CINEMAHD, and the description is read from that same div, so it is
                    // the whole body's text.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("div.eMessage img").first(), "src"), MediaConstants.BASE_URL_CINEMAHD);
                    description = Utils.SoupGetText(doc.select("div.eMessage").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    // Комментарии
                    Elements review_items = doc.select("div.cMessage");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            // Each comment is the whole cMessage text; no author is read, so title
                            // stays at its default.
                            curItem.review = Utils.SoupGetText(item, true);
                            // Comments with empty text are dropped.
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }
                        // The adapter exists whenever comment blocks were found, even if every one
                        // was dropped.
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    // Список серий, иначе одиночные плееры
                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    Elements list = doc.select("select[id=series] option");
                    // Example: a select with id series and 3 options gives 3 items, each named by
                    // its option text and pointing at its value attribute; with no such select,
                    // each embed match becomes one item named after the article title.
                    if (!list.isEmpty()) {
                        for (Element item : list) {
                            listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(item), Utils.SoupGetAttr(item, "value")));
                        }
                    } else {
                        for (Element item : doc.select(REGEXP_EMBED_SOURCES)) {
                            listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(item, "src")));
                        }
                    }
                    // ProcessEmbeds gets one list whichever branch filled it.
                    ProcessEmbeds(title, listEmbed);
                    BuildStructureFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fields set before the exception keep their values, and the listener receives
                    // code 1.
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                loadArticleListener.AfterParce(result);
            }
        });
    }
}
