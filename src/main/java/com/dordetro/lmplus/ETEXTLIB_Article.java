/*
 * Loads one etextlib book page in a background task and fills title, cover, annotation, the dt/dd
 * details and the reviews. It then builds one MediaElement per download link and hands it to
 * AddAutocheck with its format. Unlike the video articles it extends MediaArticle directly and has
 * no embed step. RunParceTask runs the task, and onPostExecute gives the listener 1 for a non-200
 * status or an exception, 0 otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaElement;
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
 * Книга etextlib (Book/Details): обложка, аннотация, сведения, отзывы и ссылки на скачивание по
 * форматам.
 */
public class ETEXTLIB_Article extends MediaArticle {
    /**
     * Within this class the context is used only to build the MediaReviewAdapter.
     */
    Context ctx;

    public ETEXTLIB_Article(Context _ctx, MediaStructure.Server _server, String _id) {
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

                    title = Utils.SoupGetText(doc.select("h2").first(), true);
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("img.cover").first(), "src"), "http://etextlib.ru");
                    description = Utils.SoupGetText(doc.select("div.annotation").first(), true);
                    // The content is marked as text rather than video.
                    typeContent = MediaTypes.TypeContent.text;

                    // Сведения: пары dt/dd
                    for (Element key : doc.select("dl dt")) {
                        // Each dt is paired with the element right after it, whatever its tag: a
                        // dt at the end of its list has no sibling and is skipped, and a dt
                        // followed by another dt takes that dt as its value.
                        Element value = key.nextElementSibling();
                        if (value != null) articleDefinition.Add(Utils.SoupGetText(key, true), Utils.SoupGetText(value, true));
                    }

                    // Отзывы
                    Elements review_items = doc.select("div.feedback");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("span.user").first(), true);
                            // The user name goes into title and the date span into info.
                            curItem.info = Utils.SoupGetText(item.select("span.date").first(), true);
                            curItem.review = Utils.SoupGetText(item.select("p").first(), true);
                            // Reviews with an empty first paragraph are dropped.
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }
                        // The adapter is created whenever review blocks exist, even if every one
                        // was dropped.
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    // Скачивание: текст ссылки - формат файла (fb2, epub, txt...)
                    for (Element link : doc.select("div.download a")) {
                        // Example: link text "FB2" gives ext "fb2", so the file is named title +
                        // ".fb2" and AddAutocheck receives "fb2".
                        String ext = Utils.SoupGetText(link, true).toLowerCase();
                        MediaElement curElement = new MediaElement();
                        curElement.URLContent = Utils.GetFullUrl(Utils.SoupGetAttr(link, "href"), "http://etextlib.ru");
                        curElement.filename = title + "." + ext;
                        // A link with empty text builds an element but never passes it on.
                        if (!ext.equals("")) AddAutocheck(curElement, ext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Download links handled before the exception have already gone to
                    // AddAutocheck; the listener receives code 1.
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
