/*
 * Loads one article page in the background and fills the inherited thumbnail, title, description
 * and content-type fields from its HTML. Parse builds an AsyncTask and hands it to RunParceTask.
 * The task's doInBackground fetches and parses the page, collects matching video iframes, passes
 * them to ProcessEmbeds and then calls BuildStructureFiles. onPostExecute reports the outcome to
 * the caller's listener: 0 on success, or 1 for a non-200 status or any exception.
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

public class Article_DOKONLINE extends MediaArticleFolders {
    Context ctx;
    public Article_DOKONLINE(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // A status other than 200 ends the task with code 1 before anything is parsed
                    // or assigned.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // The thumbnail is the href of the first a.highslide link, and the title
                        // is the alt text of the image inside that link.
                        thumb_url = Utils.SoupGetAttr(doc.select("a.highslide").first(), "href");
                        title = Utils.SoupGetAttr(doc.select("a.highslide img").first(), "alt");
                        description = Utils.SoupGetText(doc.select("span[itemprop=description]").first());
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
                        // The switch has only a default branch, so every result code reaches the
                        // listener.
                        loadArticleListener.AfterParce(result);
                }
            }
        };
        RunParceTask(task);
    }
}
