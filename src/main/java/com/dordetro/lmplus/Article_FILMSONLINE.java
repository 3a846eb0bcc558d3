/*
 * Parses one article page in a background AsyncTask, fetched through the Android-agent connection
 * helper. It fills the inherited thumbnail, title, description and content-type fields. It also
 * adds label/value pairs from the div.info spans to articleDefinition. Iframes naming a listed
 * video host are passed to ProcessEmbeds, and then BuildStructureFiles runs. The listener receives
 * 0 after a full parse, or 1 on a non-200 status or any exception.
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

public class Article_FILMSONLINE extends MediaArticleFolders {
    Context ctx;
    public Article_FILMSONLINE(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // Only the connection helper differs from the plain JsoupConnect used by the
                    // sibling parsers.
                    Connection connect = Utils.JsoupConnectAndroidAgent(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        doc.select("div[id=content-area]");

                        // The thumbnail is the content of the og:image meta tag, not an image
                        // inside the article body.
                        thumb_url = Utils.SoupGetAttr(doc.select("meta[property=og:image]").first(), "content");
                        title = Utils.SoupGetText(doc.select("h1.title").first());
                        // p:eq(3) matches a p whose zero-based sibling index is 3, that is, the
                        // fourth child of its parent. The first such paragraph becomes the
                        // description.
                        description = Utils.SoupGetText(doc.select("p:eq(3)").first(), true);
                        typeContent = MediaTypes.TypeContent.video;

                        Elements adef = doc.select("div.info span");
                        // The loop starts at 1, so the first div.info span is never added. With
                        // three spans, only indices 1 and 2 become definitions.
                        for (int i =1; i < adef.size(); i++) {
                            String value = "";
                            // A span with links takes their texts combined through
                            // SoupGetGroupText with ',' as separator. A span without links takes
                            // its own text.
                            if (adef.get(i).select("a").isEmpty()) value = Utils.SoupGetText(adef.get(i), false); else value = Utils.SoupGetGroupText(adef.get(i).select("a"), ",");
                            // The label of each definition is the text of the span's first b
                            // element.
                            articleDefinition.Add(Utils.SoupGetText(adef.get(i).select("b").first()), value);
                        }


                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // As in the sibling parsers, a src needs at least one character around a
                        // host keyword to match, and each match is named after the title.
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
                // The listener is called with whatever code doInBackground returned.
                loadArticleListener.AfterParce(result);
            }
        };
        RunParceTask(task);
    }
}
