/*
 * Downloads one cartoon article page on a background task and reads the thumbnail, title and
 * description from its td.eText block. It then collects embed links for ProcessEmbeds and
 * BuildStructureFiles. The links come from the options of a select.vova list when the page has
 * any, and only otherwise from iframes of known video hosts. The listener gets 0 after a
 * successful parse, or 1 after a non-200 reply or any exception.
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

public class Article_ONLINEMULT extends MediaArticleFolders {

    Context ctx;

    public Article_ONLINEMULT(Context ctx, MediaStructure.Server server, String id) {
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
                    // This request and parse run off the main thread in doInBackground; any
                    // exception below is caught and returned as 1.
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() == 200) {
                        Document doc = response.parse();
                        // Article block
                        Elements block = doc.select("td.eText");
                        // thumb url
                        thumb_url = Utils.SoupGetAttr(block.select("img").first(), "src");
                        // name
                        title = Utils.SoupGetText(block.select("strong").first()).replace("смотреть онлайн", "").trim();
                        // description
                        description = Utils.SoupGetText(block.first(), true);
                        // type of content
                        typeContent = MediaTypes.TypeContent.video;
                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // Embed movie into selector
                        Elements list = doc.select("select.vova option");
                        // Each option gives its text as the title and its value attribute as the
                        // URL. When the list has options, the iframes on the page are ignored.
                        if (!list.isEmpty()) {
                            for (int f = 0; f < list.size(); f++) {
                                listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(list.get(f)),
                                        Utils.SoupGetAttr(list.get(f), "value")));
                            }
                        } else {
                            // Embed single movie
                            Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                            // Every matched iframe takes the article title, because there is no
                            // label for each item.
                            if (singleEmbeds != null && singleEmbeds.size() > 0) {
                                for (int f = 0; f < singleEmbeds.size(); f++) {
                                    listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(f), "src")));
                                }
                            }
                        }
                        // Reached only after a 200 reply. An empty listEmbed is passed on as is.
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
                // Runs on the main thread after doInBackground and passes its code on unchanged.
                loadArticleListener.AfterParce(err);
            }
        });
    }
}
