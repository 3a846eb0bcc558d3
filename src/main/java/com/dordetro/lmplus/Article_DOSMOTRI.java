/*
 * Parses one article page in a background AsyncTask into the inherited thumbnail, title,
 * description and content-type fields. The title comes from a left-aligned link. The thumbnail and
 * description are read only inside the div#news block. Iframes from the whole page that name a
 * listed video host become embed items for ProcessEmbeds, followed by BuildStructureFiles. The
 * listener gets 0 after a full parse, or 1 when the status is not 200 or anything throws.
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

public class Article_DOSMOTRI extends MediaArticleFolders {
    Context ctx;
    public Article_DOSMOTRI(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // This body selection scopes the thumbnail and description lookups. The
                        // title and the iframe search still use the whole document.
                        Elements body = doc.select("div[id=news]");
                        // The text of the first link inside div[align=left] is cut at ':' by
                        // Utils.substringTo before it becomes the title.
                        title = Utils.substringTo(Utils.SoupGetText(doc.select("div[align=left] a").first()), ":");
                        thumb_url = Utils.SoupGetAttr(body.select("table.eBlock tr td.eMessage img").first(), "src");
                        description = Utils.SoupGetText(body.select("td.eMessage").first(), true);
                        typeContent = MediaTypes.TypeContent.video;

                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0) {
                            for (int i = 0; i < singleEmbeds.size(); i++) {
                                // Here each embed item gets an empty name, and the article title
                                // is passed once to ProcessEmbeds instead.
                                listEmbed.add(new MediaElementEmbedItem("", Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                            }
                        }
                        ProcessEmbeds(title, listEmbed);
                        BuildStructureFiles();
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from parsing or from the helpers, is printed
                    // and mapped to code 1.
                    return 1;
                }
            }
            @Override
            protected void onPostExecute(Integer result) {
                switch (result) {
                    default:
                        // All results, success or failure, are delivered to the listener through
                        // this single default branch.
                        loadArticleListener.AfterParce(result);
                }
            }
        };
        RunParceTask(task);
    }
}
