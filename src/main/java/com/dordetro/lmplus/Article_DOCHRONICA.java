/*
 * Loads one article page in the background and gathers its title, thumbnail, description and video
 * players from three kinds of markup: hosted iframes, YouTube embed tags and an RT flash object.
 * Iframes and embed tags go into a list passed to ProcessEmbeds. The flash object is turned into
 * an element by GetRtdruEmbed and added to dirs directly. BuildStructureFiles is called last.
 * Parse hands an AsyncTask to RunParceTask, and onPostExecute forwards status 0 for success or 1
 * for a non-200 response or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_DOCHRONICA extends MediaArticleFolders {
    Context ctx;

    public Article_DOCHRONICA(Context _ctx,MediaStructure.Server server, String _id){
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
                    title = Utils.SoupGetText(doc.select("div.eTitle").first());
                    thumb_url = Utils.SoupGetAttr(doc.select("td.eText img").first(), "src");
                    description = Utils.SoupGetText(doc.select("td.eText span").first());
                    typeContent = MediaTypes.TypeContent.video;

                    ArrayList<MediaArticleFolders.MediaElementEmbedItem> listEmbed = new ArrayList<MediaArticleFolders.MediaElementEmbedItem>();
                    // single series
                    Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                    if (singleEmbeds != null && singleEmbeds.size() > 0) {
                        for (int i = 0; i < singleEmbeds.size(); i++) {
                            listEmbed.add(new MediaArticleFolders.MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                        }
                    }
                    // YouTube embed tags are searched separately and named with an empty string,
                    // unlike the iframes.
                    singleEmbeds = doc.select("embed[src~=.+(youtube).+]");
                    if (singleEmbeds != null && singleEmbeds.size() > 0) {
                        for (int i = 0; i < singleEmbeds.size(); i++) {
                            String urlYoutube = Utils.SoupGetAttr(singleEmbeds.get(i), "src");
                            if(!urlYoutube.startsWith("http:"))
                                urlYoutube = "http:"+urlYoutube;
                            listEmbed.add(new MediaArticleFolders.MediaElementEmbedItem("", urlYoutube));

                        }
                    }
                    // Only the first matching object's flashvars value is used, and an empty value
                    // skips this source.
                    String rtdruFlashvars =  Utils.SoupGetAttr(doc.select("object[data~=.+(rtdru.rt|doc.rt).+] param[name=flashvars]").first(),"value");
                    if (!rtdruFlashvars.equals("")) {
                        // A null result from GetRtdruEmbed is ignored; otherwise the element goes
                        // into dirs before the ProcessEmbeds and BuildStructureFiles calls.
                        MediaElement rtdruMediaElement = GetRtdruEmbed(rtdruFlashvars);
                        if(rtdruMediaElement!=null)
                            dirs.AddFile(rtdruMediaElement);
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
