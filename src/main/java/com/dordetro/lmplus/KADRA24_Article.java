/*
 * Loads one post page and fills the inherited article fields: title, thumbnail, description, a
 * genre entry, comments as a review adapter, and the post's embedded players. Parse hands an
 * AsyncTask to RunParceTask. Its background step fetches server.GetArticleUrl(id) with jsoup,
 * passes the embed sources to ProcessEmbeds and then calls BuildStructureFiles, and onPostExecute
 * reports the code to the listener's AfterParce on the UI thread. The code is 1 on a non-200
 * status or an exception and 0 otherwise, even when no selector matched.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Запись 24kadra (WordPress): текст записи, рубрики, комментарии и плееры (iframe) через
 * ProcessEmbeds.
 */
public class KADRA24_Article extends MediaArticleFolders {
    /**
     * Used only to construct the review adapter.
     */
    Context ctx;

    public KADRA24_Article(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        id = _id;
        ctx = _ctx;
    }

    @Override
    public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) {
        RunParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    // Every article field is read inside div.post; when several blocks match, each
                    // first() takes the earliest one.
                    Elements body = doc.select("div.post");
                    title = Utils.SoupGetText(body.select("h1").first(), true);
                    thumb_url = Utils.SoupGetAttr(body.select("div.entry img").first(), "src");
                    description = Utils.SoupGetText(body.select("div.entry").first(), true);
                    typeContent = MediaTypes.TypeContent.video;
                    // Category links are joined with "," into a single genre entry.
                    articleDefinition.Add("Жанр", Utils.SoupGetGroupText(body.select("a[rel~=category]"), ","));

                    // Комментарии
                    Elements review_items = doc.select("li.comment");
                    // reviewAdapter is replaced only when the page has comment items; otherwise
                    // its previous value stays.
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("cite.fn").first(), true);
                            curItem.info = Utils.SoupGetText(item.select("div.comment-meta a").first(), true);
                            curItem.review = Utils.SoupGetText(item.select("div.comment-body > p").first(), true);
                            // A comment whose body text is empty is dropped, even if its title and
                            // info were read.
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    // Embed sources are searched only inside the post block. Each item gets an
                    // empty label, and the post title goes to ProcessEmbeds instead.
                    for (Element embed : body.select(REGEXP_EMBED_SOURCES)) {
                        listEmbed.add(new MediaElementEmbedItem("", Utils.SoupGetAttr(embed, "src")));
                    }
                    ProcessEmbeds(title, listEmbed);
                    BuildStructureFiles();
                } catch (Exception e) {
                    e.printStackTrace();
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
