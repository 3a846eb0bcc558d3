/*
 * Loads one book page on a background task and fills the article fields: title, cover,
 * description, an info table of key/value pairs, and one media element per download link. Each
 * link is handed to AddAutocheck with its extension. The content type becomes audio when anything
 * was filed into Audio and text otherwise. The listener gets 0 on success or 1 on a non-200 reply
 * or any exception.
 */
package com.dordetro.lmplus;

import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Book page: cover, description, details and download links, sorted into tabs by extension.
 */
public class RULIT_Article extends MediaArticle {

    public RULIT_Article(MediaStructure.Server _server, String _id) {
        super(_server, _id);
        // id is assigned again after the super call; the background task builds the page URL from
        // it.
        id = _id;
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
                    // Any status other than 200 ends the parse with code 1 before the body is
                    // read.
                    if (connect.response().statusCode() != 200) return 1;

                    Document doc = response.parse();

                    // Получаем заголовок, обложку и описание
                    title = Utils.SoupGetText(doc.select("h1").first(), true);
                    // Relative cover paths are resolved against the site's base URL.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("div.cover img").first(), "src"), MediaConstants.BASE_URL_RULIT);
                    description = Utils.SoupGetText(doc.select("div.description").first(), true);

                    // Автор, жанр, чтец...
                    Elements def = doc.select("table.info tr");
                    for (Element item : def) {
                        String key = Utils.SoupGetText(item.select("td").first(), true);
                        // td:eq(1) picks the second cell of the row. A row is kept only when both
                        // cells have text, which drops header or empty rows.
                        String value = Utils.SoupGetText(item.select("td:eq(1)").first(), true);
                        if (!key.equals("") && !value.equals(""))
                            articleDefinition.Add(key, value);
                    }

                    // Ссылки на скачивание: автопроверка по расширению
                    for (Element item : doc.select("div.download a")) {
                        MediaElement curElement = new MediaElement();
                        // href is trimmed before resolving, and the filename comes from the
                        // resolved URL.
                        curElement.URLContent = Utils.GetFullUrl(Utils.SoupGetAttr(item, "href").trim(), MediaConstants.BASE_URL_RULIT);
                        curElement.filename = Utils.getFilenameFromUrl(curElement.URLContent);
                        AddAutocheck(curElement, Utils.getExtension(curElement.URLContent));
                    }
                    // Must run after the download loop, since it depends on what AddAutocheck put
                    // into Audio.
                    typeContent = Audio.IsEmpty() ? MediaTypes.TypeContent.text : MediaTypes.TypeContent.audio;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions, including parse failures and missing elements, are reported to
                    // the listener as the same code 1 used for HTTP errors.
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread once the background work ends, with 0 or 1.
                loadArticleListener.AfterParce(result);
            }
        });
    }
}
