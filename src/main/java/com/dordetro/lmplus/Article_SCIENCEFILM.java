/*
 * Downloads one science film page on a background task. It reads the title, thumbnail and
 * description from the table in div.prev, and resolves the image path against the site root.
 * Iframes whose src names a known video host become embeds titled with the article title, and they
 * go to ProcessEmbeds and then BuildStructureFiles. The listener gets 0 on success, or 1 after a
 * non-200 reply or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_SCIENCEFILM extends MediaArticleFolders {

    Context ctx;

    public Article_SCIENCEFILM(Context ctx, MediaStructure.Server server, String id) {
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
                        // Article block
                        Elements block = doc.select("div.prev table");
                        title = Utils.SoupGetText(block.select("h1").first());
                        // Resolves the image src against the site root. A path such as /img/a.jpg
                        // gets the root's host, while a full URL is kept as is. A
                        // MalformedURLException is caught below and gives code 1.
                        thumb_url = new URL(new URL("http://science-film.ru/"), Utils.SoupGetAttr(block.select("img").first(),"src")).toString();
                        // :eq(3) counts from zero, so this reads the div in the fourth row of the
                        // table body.
                        description = Utils.SoupGetText(block.select("tbody tr:eq(3) td div").first(), true);
                        // type of content
                        typeContent = MediaTypes.TypeContent.video;
                        // Embed single movie
                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // The host keyword must have at least one character on each side of it in
                        // src.
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0) {
                            for (int f = 0; f < singleEmbeds.size(); f++) {
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(f), "src")));
                            }
                        }
                        // Called only after a 200 reply, even when listEmbed is empty.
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
                // Every code, 0 or 1, reaches AfterParce through the default branch.
                switch (err) {
                    default:
                        loadArticleListener.AfterParce(err);
                }
            }
        });
    }

}
