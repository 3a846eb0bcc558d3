/*
 * Fetches the article page for the id and scrapes its thumbnail, title and description. It
 * collects embeds from a selector list, or else from known video-host iframes, and then calls
 * ProcessEmbeds followed by BuildStructureFiles. All of this runs in an AsyncTask given to
 * RunParceTask. The task returns 1 on a non-200 status or any exception and 0 otherwise, and
 * onPostExecute forwards that code to AfterParce.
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

public class Article_MULTIPULTI extends MediaArticleFolders {

    Context ctx;

    public Article_MULTIPULTI(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        id = _id;
        ctx = _ctx;
    }

    @Override
    public void Parse(MediaArticle.OnLoadArticle loadArticleListener) {

        AsyncTask<Void, Void, Integer> LoadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... u) {

                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // A non-200 status ends the task with 1 before any field is set.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    thumb_url = Utils.SoupGetAttr(doc.select("td.eMessage center img").first(), "src");
                    // Uses the bold heading text up to '(', so a heading of "Name (2005)" yields
                    // "Name".
                    title = Utils.substringTo(Utils.SoupGetText(doc.select("div.eTitle b").first()), '(');
                    // The whole message cell becomes the description. The same cell also holds the
                    // thumbnail image selected above.
                    description = Utils.SoupGetText(doc.select("td.eMessage").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();

                    // Options under the download block each give an embed, with their text as the
                    // name and their value as the url. Iframes are used only when there are no
                    // options.
                    Elements list = doc.select("div.butt_film_down select option");
                    if (!list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++)
                            listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(list.get(i)), Utils.SoupGetAttr(list.get(i), "value")));
                    } else {
                        // The fallback accepts iframes whose src matches one of the listed hosts,
                        // and names each of them after the article title.
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0)
                            for (int i = 0; i < singleEmbeds.size(); i++)
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                    }

                    // An empty embed list still reaches ProcessEmbeds and BuildStructureFiles, and
                    // the task still returns 0.
                    ProcessEmbeds(title, listEmbed);

                    BuildStructureFiles();

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                loadArticleListener.AfterParce(result);
            }
        };
        RunParceTask(LoadTask);

    }


}
