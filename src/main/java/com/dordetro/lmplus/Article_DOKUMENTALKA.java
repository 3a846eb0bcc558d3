/*
 * Fetches one article page off the UI thread and fills the inherited thumbnail, title, description
 * and content-type fields from its HTML. Video iframes whose src names a listed host are gathered
 * into embed items and passed to ProcessEmbeds, and BuildStructureFiles runs after that. Parse
 * only builds the AsyncTask and hands it to RunParceTask. The listener later receives 0 when
 * parsing finished, or 1 after a non-200 response or any exception.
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

public class Article_DOKUMENTALKA extends MediaArticleFolders {
    Context ctx;
    public Article_DOKUMENTALKA(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // Only status 200 continues; any other status returns 1 with no fields set.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // The same td.eText cell supplies the thumbnail, from its first image's
                        // src, and the description, read with the extra true flag.
                        thumb_url = Utils.SoupGetAttr(doc.select("td.eText img").first(), "src");
                        title = Utils.SoupGetText(doc.select("div.eTitle").first());
                        description = Utils.SoupGetText(doc.select("td.eText").first(), true);
                        typeContent = MediaTypes.TypeContent.video;

                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // The src must contain a host keyword with at least one character before
                        // and after it. For example, a src of //vk.com/video_ext.php?oid=1
                        // contains "/vk" and matches. Each match becomes an embed item named after
                        // the article title.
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
                        // Because the only branch is default, both 0 and 1 are forwarded unchanged
                        // on the UI thread.
                        loadArticleListener.AfterParce(result);
                }
            }
        };
        RunParceTask(task);
    }
}
