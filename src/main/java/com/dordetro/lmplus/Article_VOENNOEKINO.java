/*
 * Downloads one war film page on a background task. It reads the title from div.eTitle, the
 * thumbnail from an image with width 200px, and the description from the eText cell of the eBlock
 * table. Iframes whose src names a known video host become embeds titled with the article title,
 * and they go to ProcessEmbeds and then BuildStructureFiles. The listener gets 0 on success, or 1
 * after a non-200 reply or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_VOENNOEKINO extends MediaArticleFolders {

    Context ctx;

    public Article_VOENNOEKINO(Context ctx, MediaStructure.Server server, String id) {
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
                    // Logs the article URL at warning level before the request is made.
                    Log.w("RUARCHIVE ARTICLE URL",server.GetArticleUrl(id));
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() == 200) {
                        Document doc = response.parse();
                        title = Utils.SoupGetText(doc.select("div.eTitle").first());
                        // Attribute selectors compare the whole value, so only an img whose width
                        // attribute reads 200px is used.
                        thumb_url = Utils.SoupGetAttr(doc.select("img[width=200px]").first(), "src");
                        // [class=eBlock] and [class=eText] need the class attribute to equal that
                        // single name, so an element that has extra classes is skipped.
                        description = Utils.SoupGetText(doc.select("table[class=eBlock] tbody tr td[class=eText]").first(), true);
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
                // The default branch forwards every code to AfterParce on the main thread.
                switch (err) {
                    default:
                        loadArticleListener.AfterParce(err);
                }
            }
        });
    }
}
