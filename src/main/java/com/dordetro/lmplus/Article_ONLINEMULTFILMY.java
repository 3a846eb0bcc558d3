/*
 * Downloads one cartoon article page on a background task and fills the thumbnail, title,
 * description and content type from its div.post block. When the page has comments, they become
 * MediaReview items shown through a MediaReviewAdapter built with ctx. Embed links come from a
 * SERIES_LIST playlist block matched by regex, followed by iframes of known video hosts, and all
 * go to ProcessEmbeds and then BuildStructureFiles. The listener gets 0 on success, or 1 after a
 * non-200 reply or any exception.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_ONLINEMULTFILMY extends MediaArticleFolders {

    /**
     * Used here only to build the review adapter.
     */
    Context ctx;

    public Article_ONLINEMULTFILMY(Context ctx, MediaStructure.Server server, String id) {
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
                    Connection.Response response = connect.execute();
                    if (connect.response().statusCode() == 200) {
                        Document doc = response.parse();
                        // Article block
                        Elements block = doc.select("div.post");
                        // thumb url
                        thumb_url = Utils.SoupGetAttr(block.select("img").first(), "src");
                        // name
                        title = Utils.SoupGetText(block.select("h1").first());
                        // description
                        description = Utils.SoupGetText(block.select("div.site-text").first(), true);
                        // type of content
                        typeContent = MediaTypes.TypeContent.video;
                        // Parce reviews
                        Elements review_items = doc.select("ol.commentlist li");
                        // The adapter is created only when the comment list has entries. Otherwise
                        // reviewAdapter is left untouched.
                        if (!review_items.isEmpty()) {
                            ArrayList<MediaReview> resultList = new ArrayList<>();
                            for (Element item : review_items) {
                                MediaReview curItem = new MediaReview();
                                curItem.title = Utils.SoupGetText(item.select("cite.fn").first());
                                curItem.info = Utils.SoupGetText(item.select("div.comment-meta a").first());
                                // The review text is taken from the whole list item element.
                                curItem.review = Utils.SoupGetText(item, true);
                                resultList.add(curItem);
                            }
                            reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                        }
                        ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                        // Embed playlist
                        String listVK = Utils.substringPart(doc.html(), "SERIES_LIST\": [", "};");
                        // Group 1 is the quoted text that contains vk or sibnet with at least one
                        // character on each side of it.
                        Pattern p = Pattern.compile("\"(.+(vk|sibnet).+)\"");
                        Matcher m = p.matcher(listVK);
                        // Counts only entries without a label. For sources x, y|Name, z the titles
                        // are Серия 1, Name, Серия 2.
                        int num = 1;
                        while (m.find()) {
                            String source = m.group(1);
                            // These locals shadow the title field only inside the loop, so the
                            // iframe items below still use the article title.
                            String url, title;
                            if (source.contains("|")) {
                                // Text before the pipe becomes the URL, and the text after it
                                // becomes the item label.
                                url = Utils.substringTo(source, "\\|");
                                title = Utils.substringAfter(source, "|");
                            } else {
                                url = source;
                                title = "Серия "+num++;
                            }
                            listEmbed.add(new MediaElementEmbedItem(title, url));
                        }
                        // Embed movie
                        Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
                        if (singleEmbeds != null && singleEmbeds.size() > 0) {
                            for (int f = 0; f < singleEmbeds.size(); f++) {
                                listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(f), "src")));
                            }
                        }
                        // Playlist entries come before iframe entries in the list handed over
                        // here.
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
                // Forwards the code on the main thread, whether the parse succeeded or not.
                loadArticleListener.AfterParce(err);
            }
        });
    }

}
