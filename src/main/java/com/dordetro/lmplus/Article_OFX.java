/*
 * Fetches the article page through an iPad user-agent connection and scrapes the thumbnail, title,
 * description, definition rows and comments from its main content. It then passes iframes from the
 * listed video hosts to ProcessEmbeds and calls BuildStructureFiles. The work runs in an AsyncTask
 * started by RunParceTask. doInBackground returns 1 on a non-200 status or any exception and 0
 * otherwise, and onPostExecute forwards the code to AfterParce.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_OFX extends MediaArticleFolders {

    final String IP_CONTENT = "88.150.137.192";
    final String IP_CONTENT_SERIALS = "79.143.82.178";
    Context ctx;

    public Article_OFX(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // The server's article url may be relative, so it is resolved against the site
                    // root before connecting.
                    String url = Utils.GetFullUrl(server.GetArticleUrl(id), "http://ofx.xyz/");
                    Connection connect = Utils.JsoupConnectIpadAgent(url);

                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    Elements base = doc.select("div.main-content");
                    // The thumbnail link is looked up inside the main-content block and resolved
                    // against the same root.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(base.select("link[rel=image_src]").first(), "href"), "http://ofx.xyz/");
                    title = Utils.SoupGetText(base.select("h1 span").first()).trim();
                    description = Utils.SoupGetText(base.select("div.text p").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    Elements adef = doc.select("ul.list-unstyled > li");
                    // Index 0 is skipped. Each later item gives its bold text as the key and its
                    // links joined with "," as the value.
                    for (int i = 1; i < adef.size(); i++) {
                        String key = Utils.SoupGetText(adef.get(i).select("b").first());
                        String value = Utils.SoupGetGroupText(adef.get(i).select("a"), ",");
                        articleDefinition.Add(key, value);
                    }

                    Elements review_items = doc.select("div[id^=comment]");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("p.pu a").first());
                            curItem.review = Utils.SoupGetText(item.select("div[id^=comm-]").first());
                            // The date-like span text loses its parentheses, so "(today)" is
                            // stored as "today". Comments with empty body text are not added.
                            curItem.info = Utils.SoupGetText(item.select("span").first()).replace("(", "").replace(")", "");
                            if (!curItem.review.equals(""))
                                resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                    // Only iframes whose src matches one of the listed hosts become embeds, each
                    // named after the title. With none, ProcessEmbeds gets an empty list.
                    Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                    if (singleEmbeds != null && singleEmbeds.size() > 0)
                        for (int i = 0; i < singleEmbeds.size(); i++)
                            listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));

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
                // Case 1 and every other code take the same path to AfterParce.
                switch (result) {
                    case 1:
                    default:
                        loadArticleListener.AfterParce(result);
                        break;
                }

            }
        };
        RunParceTask(LoadTask);

    }

    /**
     * Adds one file link to parent for each comma-separated url. The file name is the title plus
     * the part of the url from its first '_' onward, or just the title when the url has no '_'. An
     * empty urls string still yields one entry with an empty link.
     */
    public void AddMediaElement(MediaElementFolder parent, String urls, String title) {
        String[] links = urls.split(",");
        for (int i = 0; i < links.length; i++) {
            String filename = title;
            // Example: title "Film" and link "v_720.mp4" give pos 1 and the filename
            // "Film_720.mp4". The first '_' anywhere in the url is used, including one in the host
            // or path.
            int pos = links[i].indexOf("_");
            if (pos > -1)
                filename = title + links[i].substring(pos, links[i].length());
            parent.AddFile(filename, "", "", "", links[i], "", "", MediaTypes.TypeLink.file_link);
        }
    }

}
