/*
 * Downloads one documentary article page on a background task and fills the inherited thumb_url,
 * title, description, typeContent and articleDefinition fields from it. It then collects embed
 * links in a fixed order: links that ParceVKFromText finds in the whole page, links from the
 * unescaped tvs_codes block, a VK video_ext iframe, and then iframes whose src names a known video
 * host. The links go to ProcessEmbeds and then BuildStructureFiles. Parse only starts the task,
 * and the listener later gets 0 through AfterParce, or 1 after a non-200 reply or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_ONLINEDOCFILM extends MediaArticleFolders {

    Context ctx;

    public Article_ONLINEDOCFILM(Context ctx, MediaStructure.Server server, String id) {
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
                    // Network and parsing run in doInBackground, off the main thread. Any
                    // exception from here down is caught below and becomes code 1.
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() == 200) {
                        Document doc = response.parse();
                        thumb_url = Utils.SoupGetAttr(doc.select("div.b-post-sideinfo-cover img").first(), "src");
                        title = Utils.SoupGetText(doc.select("h1.b-post-title").first());
                        description = Utils.SoupGetText(doc.select("div.b-post-info-text").first());
                        typeContent = MediaTypes.TypeContent.video;
                        Elements adef = doc.select("div.b-post-info-inner table tr");
                        // Starts at 1, so the first table row is skipped. Each later row gives its
                        // first cell as the key and its second cell as the value.
                        for (int c = 1; c < adef.size(); c++) {
                            String key =  Utils.SoupGetText(adef.get(c).select("td:eq(0)").first());
                            String value = Utils.SoupGetText(adef.get(c).select("td:eq(1)").first(), true);
                            articleDefinition.Add(key, value);
                        }
                        // Embed movies without playlist
                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        ArrayList<String> embedVKlist = ParceVKFromText(doc.html());
                        // Find Vk links in series pack
                        String series = Utils.substringPart(doc.html(), "var tvs_codes = {", "}");
                        series = series.replace("\\\"", "\"").replace("\\/", "/");
                        ArrayList<String> seriesVKlist = ParceVKFromText(series);
                        embedVKlist.addAll(seriesVKlist);
                        // or iframed links
                        String iframe = Utils.substringPart(doc.html(), "<iframe src=\"https://vk.com/video_ext.php?", "\"");
                        if (!TextUtils.isEmpty(iframe)) {
                            // Puts the marker prefix back in front to form a full URL, and turns
                            // &amp; entities back into & between query parameters.
                            iframe = "https://vk.com/video_ext.php?".concat(iframe).replace("&amp;", "&");
                            embedVKlist.add(iframe);
                        }
                        if (embedVKlist.size() > 0) {
                            for (int f = 0; f < embedVKlist.size(); f++) {
                                // These links get an empty title, while the iframe embeds added
                                // below take the article title.
                                listEmbed.add(new MediaElementEmbedItem("", embedVKlist.get(f)));
                            }
                        }
                        // embed movie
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
                // The switch has only a default branch, so every code reaches AfterParce on the
                // main thread.
                switch (err) {
                    default:
                        loadArticleListener.AfterParce(err);
                }
            }
        });
    }
}
