/*
 * Fetches an article page in a background AsyncTask and sets the inherited fields from it. The
 * title comes from the page's first h1. The thumbnail and description come from inside div#mess.
 * Iframes whose src names a listed video host become embed items that go to ProcessEmbeds, and
 * then BuildStructureFiles runs. The caller's listener then receives 0 for success, or 1 for a
 * non-200 status or a thrown exception.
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

public class Article_FILMODOK extends MediaArticleFolders {
    Context ctx;
    public Article_FILMODOK(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        id = _id;
        ctx = _ctx;
    }

    @Override
    public void Parse(MediaArticle.OnLoadArticle loadArticleListener) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // Any status other than 200 returns 1 straight away, leaving the article
                    // fields as they were.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // The thumbnail and description lookups are limited to the div#mess block.
                        Elements body = doc.select("div[id=mess]");

                        title = Utils.SoupGetText(doc.select("h1").first());
                        thumb_url = Utils.SoupGetAttr(body.select("img").first(), "src");
                        // The description is built from every div under div#mess, combined through
                        // SoupGetGroupText with a single space as separator.
                        description = Utils.SoupGetGroupText(body.select("div"), " ");
                        typeContent = MediaTypes.TypeContent.video;

                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0) {
                            for (int i = 0; i < singleEmbeds.size(); i++) {
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                            }
                        }
                        ProcessEmbeds(title, listEmbed);
                        BuildStructureFiles();
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            }
            @Override
            protected void onPostExecute(Integer result) {
                switch (result) {
                    default:
                        // The switch has only a default branch, so every code goes to the
                        // listener.
                        loadArticleListener.AfterParce(result);
                }
            }
        };
        RunParceTask(task);
    }
}
