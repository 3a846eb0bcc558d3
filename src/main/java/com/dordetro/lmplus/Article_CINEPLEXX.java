/*
 * Loads one cineplexx article page in the background, reads its title, poster, description and
 * category, and collects the embedded player iframes. The iframes are passed to the inherited
 * ProcessEmbeds, and BuildStructureFiles is called after it. Parse hands an AsyncTask to
 * RunParceTask, and onPostExecute forwards status 0 for success or 1 for a non-200 response or any
 * exception.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_CINEPLEXX extends MediaArticleFolders {
    Context ctx;

    public Article_CINEPLEXX(Context _ctx,MediaStructure.Server server, String _id){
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
                    // Title, poster and description are looked up only inside the dle-content
                    // block, so headings and images elsewhere on the page are ignored.
                    Elements body = doc.select("div[id=dle-content]");
                    title = Utils.SoupGetText(body.select("h1").first());
                    thumb_url = Utils.SoupGetAttr(body.select("img").first(), "src");
                    description = Utils.SoupGetText(body.select("div[id^=news-id]").first(),true);
                    typeContent = MediaTypes.TypeContent.video;

                    // The category link is searched in the whole document and added only when
                    // present.
                    Element adef = doc.select("div.cat a").first();
                    if (adef != null)
                        articleDefinition.Add("Категория", adef.text());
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
                // The switch has only a default branch, so every status is forwarded unchanged.
                switch (result)
                {
                    default:
                        loadArticleListener.AfterParce(result);
                }
            }
        });

    }
}
