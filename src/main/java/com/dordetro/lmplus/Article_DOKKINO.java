/*
 * Loads one dokkino article page in the background, reads its poster, title and description, and
 * collects hosted player iframes from the whole document. The iframes go to ProcessEmbeds,
 * followed by BuildStructureFiles. Parse hands an AsyncTask to RunParceTask, and onPostExecute
 * forwards status 0 for success or 1 for a non-200 response or any exception.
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

public class Article_DOKKINO extends MediaArticleFolders {
    Context ctx;

    public Article_DOKKINO(Context _ctx,MediaStructure.Server server, String _id){
        super(server,_id);
        id = _id;
        ctx = _ctx;

    }
    @Override
    public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) {
        RunParceTask(new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... u) {
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200)
                        return 1;
                    Document doc = response.parse();
                    thumb_url = "http://dokkino.ru/"+Utils.SoupGetAttr(doc.select("div.news img").first(), "src").trim();
                    title = Utils.SoupGetText(doc.select("h1").first());
                    description = Utils.SoupGetText(doc.select("div[id^=news-id]").first());
                    typeContent = MediaTypes.TypeContent.video;

                    ArrayList<MediaArticleFolders.MediaElementEmbedItem> listEmbed = new ArrayList<MediaArticleFolders.MediaElementEmbedItem>();
                    // single series
                    Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                    if (singleEmbeds != null && singleEmbeds.size() > 0) {
                        for (int i = 0; i < singleEmbeds.size(); i++) {
                            listEmbed.add(new MediaArticleFolders.MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                        }
                    }

                    ProcessEmbeds(title, listEmbed);
                    BuildStructureFiles();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Only a default branch exists, so every status reaches the listener.
                switch (result)
                {
                    default:
                        loadArticleListener.AfterParce(result);
                }
            }
        });

    }
}
