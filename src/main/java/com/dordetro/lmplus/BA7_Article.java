/*
 * Loads one article page of the ba7 server and fills the inherited MediaArticle fields from it.
 * Parse hands an AsyncTask to RunParceTask. Its doInBackground fetches server.GetArticleUrl(id)
 * with Jsoup and reads the title, cover link, description, reviews and one download element
 * through CSS selectors. onPostExecute passes AfterParce 0 on success, or 1 on a non-200 status or
 * any exception. The fields are written on the background thread and are complete only once
 * AfterParce runs.
 */
package com.dordetro.lmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BA7_Article extends MediaArticle {
    Context ctx;

    public BA7_Article(Context _ctx, MediaStructure.Server _server, String _id){
        super(_server, _id);
        // The id is also assigned here after the superclass constructor has received it.
        id = _id;
        ctx = _ctx;
    }

    @SuppressLint("NewApi")
    public void Parse(final OnLoadArticle loadArticleListener) {

        RunParceTask( new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Jsoup.connect(server.GetArticleUrl(id)).timeout(MediaConstants.CONNECTION_TIMEOUT);
                    Connection.Response response = connect.execute();

                    // Both a non-200 status and any exception thrown by the request yield 1.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // Получаем Title
                        title = Utils.SoupGetText(doc.select("title").first());

                        // Полученем код для поиска скринов и файлов
                        Elements desc = doc.select("div.contentbox div.contentbox");

                        // Получаем обложку
                        thumb_url = Utils.SoupGetAttr(desc.select("a:has(img)").first(), "href");

                        // Получаем описание
                        description = Utils.SoupGetText(doc.select("div.contentbox").first(), true);

                        // Получаем Отзывы
                        Elements review_items = doc.select("div.msg:has(font)");
                        // The review adapter is created only when at least one review block
                        // matched; otherwise the field keeps its previous value.
                        if(!review_items.isEmpty()) {
                            ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                            for (Element item: review_items) {
                                MediaReview curItem = new MediaReview();
                                // jsoup's :eq index counts from zero, so this selects a span that
                                // is the second child of its parent.
                                curItem.title = Utils.SoupGetText(item.select("span:eq(1)").first());
                                // Square brackets are stripped from the info text, e.g. "[info]"
                                // becomes "info".
                                curItem.info = Utils.SoupGetText(item.select("small span").first()).replace("[", "").replace("]", "");
                                curItem.review = Utils.SoupGetText(item.select("font").first()).trim();
                                resultList.add(curItem);
                            }
                            reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                        }

                        // Получаем файл
                        MediaElement curElement = new MediaElement();
                        // The download href is held in filename for now; an empty value means the
                        // page has no file link, and nothing is added.
                        curElement.filename = Utils.SoupGetAttr(desc.select("a.dbutton:contains(Скачать файл)").first(), "href").trim();
                        if (!(curElement.filename.equals(""))) {
                            // The URL is copied to URLContent before filename is overwritten with
                            // the title plus that URL's extension.
                            curElement.URLContent = curElement.filename;
                            // Получаем торрент
                            curElement.URLTorrent = Utils.SoupGetAttr(desc.select("a.dbutton:contains(Скачать torrent)").first(), "href").trim();
                            // Получаем имя файла
                            curElement.filename = title + "." + Utils.getExtension(curElement.URLContent);

                            // Автопроверка элементов на основе поиска по расширению
                            AddAutocheck(curElement, Utils.getExtension(curElement.URLContent));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                // Reaching this point returns 0 even when no download link was found.
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                switch (result) {
                    case 0:
                        break;
                }
                // Runs on the UI thread, so the listener may read the parsed fields and update
                // views.
                loadArticleListener.AfterParce(result);
            }
        });
    }
}
