/*
 * Downloads one archive article page on a background task. It takes the title and description from
 * the Open Graph meta tags, passes the first entry image together with the site root to
 * GetFullUrl, and sets the content type to video. Iframes whose src names a known video host
 * become embeds titled with the article title; they go to ProcessEmbeds and then
 * BuildStructureFiles. The listener gets 0 on success, or 1 after a non-200 reply or any
 * exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_RUARCHIVE extends MediaArticleFolders {

    Context ctx;

    public Article_RUARCHIVE(Context ctx, MediaStructure.Server server, String id) {
        super(server, id);
        this.id = id;
        this.ctx = ctx;
    }

    @Override
    public void Parse(MediaArticle.OnLoadArticle loadArticleListener) {
        RunParceTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() == 200) {
                        Document doc = response.parse();
                        thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("div.entry img").first(), "src"), "http://ruarchive.com/");
                        // Reads the content attribute of the og:title and og:description meta
                        // tags, not visible page text.
                        title = Utils.SoupGetAttr(doc.select("meta[property=og:title]").first(), "content");
                        description = Utils.SoupGetAttr(doc.select("meta[property=og:description]").first(), "content");
                        // type of content
                        typeContent = MediaTypes.TypeContent.video;
                        // Embed single movie
                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0) {
                            for (int f = 0; f < singleEmbeds.size(); f++) {
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(f), "src")));
                            }
                        }
                        // Runs only after a 200 reply; an exception in either call turns the
                        // result into 1.
                        ProcessEmbeds(title, listEmbed);
                        BuildStructureFiles();
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer err) {
                // Only a default branch exists, so AfterParce always receives the code.
                switch (err) {
                    default:
                        loadArticleListener.AfterParce(err);
                }
            }
        });
    }
}
