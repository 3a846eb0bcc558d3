/*
 * Loads one article page in the background and sets the inherited thumbnail, title, description
 * and content-type fields. It turns non-blank comment blocks into a review adapter. It builds
 * folders from the page's playlist, where each h3 heading's onclick code picks a VK or a Sibnet
 * source. Each folder is added with a provider listener that delegates to this article's GetDataVK
 * or GetDataSibnet. Unlike the iframe-based parsers, no ProcessEmbeds call is made.
 * BuildStructureFiles runs after the folders are added, and the listener gets 0 on success or 1 on
 * a non-200 status or any exception.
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

public class Article_GHOSTANIME extends MediaArticleFolders {
    Context ctx;
    public Article_GHOSTANIME(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // Any status other than 200 ends the task with code 1 before parsing.
                    if (connect.response().statusCode() != 200) {
                        return 1;
                    } else {
                        Document doc = response.parse();

                        thumb_url = Utils.SoupGetAttr(doc.select("div.imgthumb img").first(),"src");
                        if (!thumb_url.startsWith("http:")) thumb_url = "http://ghostanime.com/" + thumb_url;
                        title = Utils.SoupGetText(doc.select("h1").first());
                        description = Utils.SoupGetText(doc.select("div.fullstory_img").first(), true);

                        typeContent = MediaTypes.TypeContent.video;

                        // Comments are divs whose id starts with comm-id. If at least one exists,
                        // reviewAdapter is replaced, even if every text is blank and the list ends
                        // up empty. A page with no such divs leaves reviewAdapter untouched.
                        Elements review_items = doc.select("div[id^=comm-id]");
                        if (!review_items.isEmpty()) {
                            ArrayList<MediaReview> resultList = new ArrayList<>();
                            for (Element item : review_items) {
                                MediaReview curItem = new MediaReview();
                                curItem.review = Utils.SoupGetText(item);
                                // Blank comment texts are skipped so that empty reviews are not
                                // listed.
                                if (!curItem.review.equals("")) resultList.add(curItem);
                            }
                            reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                        }

                        // This listener and the Sibnet one below are handed to AddFolder. When
                        // invoked, each forwards the folder URL to the matching GetData method of
                        // this article.
                        final MediaElementProviderListener vkListener = new MediaElementProviderListener() {
                            @Override
                            public MediaElementFolder GetData(String URL) {
                                return Article_GHOSTANIME.this.GetDataVK(URL);
                            }
                        };

                        final MediaElementProviderListener sibnetListener = new MediaElementProviderListener() {
                            @Override
                            public MediaElementFolder GetData(String URL) {
                                return Article_GHOSTANIME.this.GetDataSibnet(URL);
                            }
                        };

                        // Playlist headings and paragraphs are paired by position: heading i
                        // describes the link text in paragraph i.
                        Elements videos = doc.select("div.playlist p");
                        Elements titles = doc.select("div.playlist h3");

                        String type = "";
                        // This local title shadows the article's title field from here on. So the
                        // loop below writes heading text into the local, and the article title set
                        // above is not overwritten.
                        String title = "";
                        String link = "";

                        if (videos != null && videos.size() > 0) {
                            for (int i = 0; i < videos.size(); i++) {
                                // Only indices present in both lists are used. Extra paragraphs
                                // beyond the last heading are ignored.
                                if (i< titles.size()) {
                                    // The source code is taken from the heading's onclick
                                    // attribute by Utils.substringPart, using "," and ")" as
                                    // delimiters.
                                    type = Utils.substringPart(Utils.SoupGetAttr(titles.get(i), "onclick"), ",", ")");
                                    link = Utils.SoupGetText(videos.get(i));
                                    title = Utils.SoupGetText(titles.get(i));
                                    // Code "4" adds a VK folder whose URL is the video_ext.php
                                    // address followed by the paragraph text. Code "6" adds a
                                    // Sibnet folder with the paragraph text appended to the video
                                    // path. Any other code adds nothing.
                                    if (type.equals("4")) {
                                        dirs.AddFolder(title, "Источник: vkontakte.ru", "http://vk.com/video_ext.php?" + link, vkListener);
                                    } else if (type.equals("6")) {
                                        dirs.AddFolder(title, "Источник: sibnet.ru", "http://video.sibnet.ru/video" + link, sibnetListener);
                                    }
                                }
                            }
                        }
                        // Folders are complete at this point, so the structure is built only after
                        // the loop.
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
                // Both 0 and 1 reach the listener unchanged.
                loadArticleListener.AfterParce(result);
            }
        };
        RunParceTask(task);
    }
}
