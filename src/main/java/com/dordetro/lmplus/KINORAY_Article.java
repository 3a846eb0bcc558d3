/*
 * Loads one full article page into the inherited article fields: title, poster, description,
 * information rows and embedded players. Parse gives an AsyncTask to RunParceTask. The background
 * step fetches server.GetArticleUrl(id), reads from div.fullstory, passes the matched embed
 * sources to ProcessEmbeds and then calls BuildStructureFiles. onPostExecute forwards the code to
 * AfterParce. The code is 1 on a non-200 status or an exception and 0 otherwise, even if nothing
 * matched.
 */
package com.dordetro.lmplus;

import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Статья kino-ray (DataLife Engine): описание, сведения и плееры (iframe) через ProcessEmbeds.
 * Создаётся без Context, поэтому отзывы не собираются.
 */
public class KINORAY_Article extends MediaArticleFolders {

    public KINORAY_Article(MediaStructure.Server _server, String _id) {
        super(_server, _id);
        // The id set here is what GetArticleUrl receives in Parse.
        id = _id;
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

                    Elements body = doc.select("div.fullstory");
                    title = Utils.SoupGetText(body.select("h1").first(), true);
                    // The first image anywhere in the block becomes the poster, made absolute
                    // against the site root.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(body.select("img").first(), "src"), "http://www.kino-ray.com");
                    description = Utils.SoupGetText(body.select("div[id^=news-id]").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    // Сведения вида "<b>Год:</b> 2015"
                    for (Element item : body.select("ul.finfo li")) {
                        // Each row is keyed by its bold label text and added with no emptiness
                        // check on key or value.
                        articleDefinition.Add(Utils.SoupGetText(item.select("b").first(), true), Utils.SoupGetText(item));
                    }

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    for (Element embed : body.select(REGEXP_EMBED_SOURCES)) {
                        // Each embed item gets an empty label; the article title is passed to
                        // ProcessEmbeds separately.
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
