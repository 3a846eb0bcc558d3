/*
 * Fetches the article page for the id from the server's url and scrapes the thumbnail, title,
 * description and comments from it. It then gathers video embeds for ProcessEmbeds before
 * BuildStructureFiles lays out the folders. The work runs in an AsyncTask handed to RunParceTask.
 * doInBackground returns 1 on a non-200 status or any exception and 0 otherwise, and onPostExecute
 * passes that code to AfterParce on the main thread.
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

public class Article_MULTHIT extends MediaArticleFolders {

    Context ctx;

    public Article_MULTHIT(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // Stops with 1 before parsing, so none of the article fields are touched for a
                    // failed response.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    Elements block = doc.select("div.viewn_cont");
                    thumb_url = Utils.SoupGetAttr(block.select("img").first(), "src");
                    // Takes the image alt text up to '(', removes a fixed word and trims the rest.
                    // For example, an alt of "Name (2001)" becomes "Name".
                    title = Utils.substringTo(Utils.SoupGetAttr(block.select("img").first(), "alt"), '(').replace("мультфильм", "").trim();

                    // Jsoup's :eq(1) picks the element at sibling index 1, which is the second
                    // child in its parent.
                    description = Utils.SoupGetText(block.select("div:eq(1)").first(), true);
                    typeContent = MediaTypes.TypeContent.video;

                    Elements review_items = doc.select("div.cMessage");
                    // The review adapter is created only when comment blocks exist. Every block
                    // becomes a review, including blocks whose text is empty.
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.review = Utils.SoupGetText(item, true);
                            resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }


                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();

                    // Each option in the selector gives an embed, with its text as the name and
                    // its value as the url. Only when there are no options does the code fall back
                    // to iframes whose src matches the listed video hosts, each of them named
                    // after the title.
                    Elements list = doc.select("select.vova option");
                    if (!list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++)
                            listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(list.get(i)), Utils.SoupGetAttr(list.get(i), "value")));
                    } else {
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0)
                            for (int i = 0; i < singleEmbeds.size(); i++)
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                    }

                    // As in the other parsers here, embeds are processed first and
                    // BuildStructureFiles comes after.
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
