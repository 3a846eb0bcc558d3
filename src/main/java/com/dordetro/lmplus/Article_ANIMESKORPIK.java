/*
 * Loads one anime-skorpik article page in the background and fills the inherited article fields
 * from it: title, thumbnail, description, screenshot links, user comments and a list of named
 * video embeds. Parse wraps the work in an AsyncTask handed to RunParceTask. Its doInBackground
 * fetches and scrapes the page, passes the embeds to ProcessEmbeds and then calls
 * BuildStructureFiles. Its onPostExecute reports the status to the listener: 0 for success, 1 for
 * a non-200 response or any exception during fetching or scraping.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_ANIMESKORPIK extends MediaArticleFolders {
    /**
     * Context kept for building the MediaReviewAdapter of the comments.
     */
    Context ctx;

    public Article_ANIMESKORPIK(Context _ctx,MediaStructure.Server server, String _id){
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
                // Everything from the request to BuildStructureFiles sits in one try block, so any
                // exception ends the task with status 1 after printing the stack trace; a
                // malformed thumbnail URL is one such exception.
                try {
                    Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // A non-200 status stops parsing before any field is set and reports 1.
                    if (connect.response().statusCode() != 200)
                        return 1;
                    Document doc = response.parse();

                    thumb_url = Utils.SoupGetAttr(doc.select("div.mainpostconntents img").first(), "src");
                    // The src is resolved against the site root.
                    thumb_url = new URL(new URL("http://anime-skorpik.com/"), thumb_url).toString();
                    title = Utils.SoupGetText(doc.select("title").first());
                    // The description is the first paragraph that contains a strong label with the
                    // word given in the selector.
                    description = Utils.SoupGetText(doc.select("p:has(strong:contains(Описание))").first());
                    typeContent = MediaTypes.TypeContent.video;
                    // Screenshot links are the anchors with an onclick handler inside spoiler
                    // blocks; each href serves as both full image and thumbnail, and entries
                    // failing isValid are dropped.
                    Elements photos = doc.select("div.text_spoiler a[onclick]");
                    for (int i = 0; i < photos.size(); i++) {

                        MediaElement curElement = new MediaElement();
                        curElement.URLContent = Utils.SoupGetAttr(photos.get(i), "href");
                        curElement.URLThumb = curElement.URLContent;
                        if (curElement.isValid())
                            Photos.Add(curElement);

                    }
                    Elements review_items = doc.select("div[id^=comment-id]");
                    // The adapter is only replaced when the page has at least one comment block;
                    // comments with empty body text are left out, so the list handed to it may
                    // still be empty.
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("span[itemprop=author]").first());
                            curItem.review = Utils.SoupGetText(item.select("div[itemprop=reviewBody]").first());
                            if (!curItem.review.equals(""))
                                resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);

                    }

                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
                    // The playlist script text between "PlayList.reset(" and ");" is split at each
                    // closing brace, giving one piece per playlist entry.
                    String[] parts = Utils.substringPart(doc.html(),"PlayList.reset(",");").split("\\}");
                    for(int i = 0 ;i<parts.length;i++)
                    {
                        // This local title shadows the article field only inside the loop, so the
                        // ProcessEmbeds call below still receives the page title.
                        String title = Utils.substringPart(parts[i],"name: '","'").trim();
                        // Names are cut before an ampersand: for "Ep 1 &x" ampPos is 5 and
                        // substring(0, 4) gives "Ep 1"; an ampersand at index 0 leaves the name
                        // untouched.
                        int ampPos = title.indexOf("&");
                        if(ampPos>0)
                            title =  title.substring(0,ampPos-1).trim();
                        String url = Utils.substringPart(parts[i],"src=\"//","\"").trim();
                        if(!title.equals("") && !url.equals("")) {
                            url = "http://" + url;
                            listEmbed.add(new MediaElementEmbedItem(title, url));
                        }
                    }
                    doc.select("div.box:has(iframe)");
                    doc.select("ul.tabs li");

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
                loadArticleListener.AfterParce(result);
            }
        });

    }
}
