/*
 * Loads one ekranka video page in a background task and fills title, poster, description, the
 * details from ul.video_info, and the comments. It gathers every embed source into one list and
 * passes it to ProcessEmbeds before BuildStructureFiles. RunParceTask runs the task, and
 * onPostExecute gives the listener 1 for a non-200 status or an exception, 0 otherwise.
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
 * Статья ekranka: описание, сведения, комментарии и плееры (iframe) через ProcessEmbeds.
 */
public class EKRANKA_Article extends MediaArticleFolders {
    /**
     * Within this class the context is used only to build the MediaReviewAdapter.
     */
    Context ctx;

    public EKRANKA_Article(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // Any status other than 200 ends the parse with code 1 before the page is
                    // read.
                    if (connect.response().statusCode() != 200) return 1;
                    Document doc = response.parse();

                    title = Utils.SoupGetText(doc.select("h1").first(), true);
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("div.video_poster img").first(), "src"), "http://ekranka.tv");
                    description = Utils.SoupGetText(doc.select("div.video_description").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    // Сведения: метка в span, значение - ссылки или остальной текст
                    for (Element item : doc.select("ul.video_info li")) {
                        // Example: an item with span "Жанр" and links "драма" and "комедия" takes
                        // its value from both link texts joined with ","; an item with no link
                        // takes the whole item's text instead.
                        String value = item.select("a").isEmpty() ? Utils.SoupGetText(item) : Utils.SoupGetGroupText(item.select("a"), ",");
                        // The label is the first span's text, whichever way the value was read.
                        articleDefinition.Add(Utils.SoupGetText(item.select("span").first(), true), value);
                    }

                    // Отзывы
                    Elements review_items = doc.select("div.comment");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            // Author and text come from separate divs inside each comment block.
                            curItem.title = Utils.SoupGetText(item.select("div.comment_author").first(), true);
                            curItem.review = Utils.SoupGetText(item.select("div.comment_text").first(), true);
                            // Comments with empty text are dropped.
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }
                        // The adapter is created whenever comment blocks exist, even if every one
                        // was dropped.
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    for (Element embed : doc.select(REGEXP_EMBED_SOURCES)) {
                        // Each embed is given an empty name, and ProcessEmbeds receives the
                        // article title separately.
                        listEmbed.add(new MediaElementEmbedItem("", Utils.SoupGetAttr(embed, "src")));
                    }
                    ProcessEmbeds(title, listEmbed);
                    // Runs only after ProcessEmbeds has taken the complete list.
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
