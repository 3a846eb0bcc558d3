/*
 * Fetches one article page in a background AsyncTask, using the Android-agent connection helper,
 * and sets the inherited thumbnail, title, description and content-type fields. Non-blank comments
 * from div.cMessage become a review adapter. Video sources come from a series dropdown when the
 * page has one; otherwise they come from iframes that name a listed host. Either way the items go
 * to ProcessEmbeds, and then BuildStructureFiles runs. The listener receives 0 on success, or 1 on
 * a non-200 status or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class Article_HD720 extends MediaArticleFolders {
    Context ctx;
    public Article_HD720(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // The article URL is written to the log at warning level before each fetch.
                    Log.w("HD720 ARTICLE URL", server.GetArticleUrl(id));
                    Connection connect = Utils.JsoupConnectAndroidAgent(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // Only a 200 response is parsed; any other status returns 1.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();
                        // The thumbnail, title and description are read only inside
                        // div.text-block.
                        Elements block = doc.select("div.text-block");

                        thumb_url = "http://hd-720.ucoz.ru/" + Utils.SoupGetAttr(block.select("td.eText img").first(),"src");
                        // Promotional words are stripped in order and the result is trimmed. For
                        // example, "Смотреть Фильм (HD-720 качество) онлайн" becomes "Фильм".
                        title = Utils.SoupGetText(block.select("div.eTitle span b span").first()).replace("Смотреть", "").replace("(HD-720 качество) ", "").replace("онлайн", "").trim();
                        description = Utils.SoupGetText(block.select("td.eText").first());
                        typeContent = MediaTypes.TypeContent.video;

                        Elements review_items = doc.select("div.cMessage");
                        if (!review_items.isEmpty()) {
                            ArrayList<MediaReview> resultList = new ArrayList<>();
                            for (Element item : review_items) {
                                MediaReview curItem = new MediaReview();
                                // Comment texts are trimmed before the blank check. A block
                                // holding only whitespace is therefore dropped, but the adapter is
                                // still replaced whenever any div.cMessage exists.
                                curItem.review = Utils.SoupGetText(item).trim();
                                if (!curItem.review.equals("")) resultList.add(curItem);
                            }
                            reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                        }

                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // A series dropdown takes priority over iframes. Each option becomes an
                        // embed named by its visible text, with its value attribute used as the
                        // address.
                        Elements list = doc.select("select[id=series] option");
                        if (!list.isEmpty()) {
                            for(int i = 0; i < list.size(); i++) {
                                listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(list.get(i)), Utils.SoupGetAttr(list.get(i), "value")));
                            }
                        } else {
                            // Iframes are scanned only when the dropdown has no options. A src
                            // matches when a host keyword has at least one character on each side,
                            // and each match is named after the cleaned title.
                            Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                            if (singleEmbeds != null && singleEmbeds.size() > 0) {
                                for (int i = 0; i < singleEmbeds.size(); i++) {
                                    listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
                                }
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
                // The listener receives the task's code, 0 or 1, on completion.
                loadArticleListener.AfterParce(result);
            }
        };
        RunParceTask(task);
    }
}
