/*
 * Fetches the article page for the id, scrapes the thumbnail, title, description and non-empty
 * comments, and then opens the page's player iframe to find a direct media url. Unlike the
 * embed-based parsers, it does not call ProcessEmbeds; it adds at most one file link straight to
 * dirs before BuildStructureFiles. The background task returns 1 on a non-200 status or any
 * exception and 0 otherwise, and onPostExecute passes that code to AfterParce.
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

public class Article_MULTIKONLINE extends MediaArticleFolders {

    Context ctx;

    public Article_MULTIKONLINE(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    Elements body = doc.select("div.news_box");
                    // The page gives a relative src, so the site root is prefixed to the trimmed
                    // value.
                    thumb_url = "http://multikonline.ru/" + Utils.SoupGetAttr(body.select("img").first(), "src").trim();
                    title = Utils.SoupGetAttr(body.select("img").first(), "title");
                    // The description comes from the first block whose id begins with "news-id",
                    // searched over the whole document.
                    description = Utils.SoupGetText(doc.select("div[id^=news-id]").first());
                    typeContent = MediaTypes.TypeContent.video;

                    Elements review_items = doc.select("div[id^=comment-id]");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("a").first());
                            curItem.review = Utils.SoupGetText(item.select("div[id^=comm-id]").first());
                            // Comments whose text block is empty are skipped, so the adapter may
                            // end up with an empty list.
                            if (!curItem.review.equals(""))
                                resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }


                    // Downloads the HTML behind the first iframe's src and takes the text between
                    // "&file=" and the next double quote as the media url.
                    String player = Utils.GetHTML(Utils.SoupGetAttr(doc.select("iframe").first(), "src"));
                    String url = Utils.substringPart(player, "&file=", "\"");
                    // When no url is found, no file is added, but BuildStructureFiles still runs
                    // and the task still returns 0.
                    if (!url.equals("")) {
                        // Cuts the title at the first run of '(' or '/' with the spaces around it.
                        // For example, "Name (2010)" and "Name / Other" both become "Name".
                        String cleanTitle = Utils.substringTo(title, "(\\s*(\\(|\\/)\\s*)+");
                        // For a url ending in "clip.mp4", the file is named "Name.mp4".
                        String ext = "."+Utils.getExtension(url);
                        dirs.AddFile(cleanTitle + ext, "", "", "", url, "", "", MediaTypes.TypeLink.file_link);
                    }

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
