/*
 * Loads one animevost article page in the background and fills the inherited article fields:
 * title, thumbnail, description, a key/value definition list, screenshot links, comments and
 * direct MP4 episode links. Parse hands an AsyncTask to RunParceTask. Its doInBackground fetches
 * and scrapes the page, and its onPostExecute passes the status to the listener. Status 0 is
 * success, 1 is a non-200 response or any exception, and 3 means the page gave neither a title nor
 * a thumbnail. Episodes are added straight to Videos instead of being built from embeds.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_ANIMEVOST extends MediaArticle {
    Context ctx;
    /**
     * Extension appended both to each episode's display filename and to its download URL.
     */
    static public String MP4 = ".mp4";
    public Article_ANIMEVOST(Context _ctx,MediaStructure.Server server, String _id){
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
                    title = Utils.SoupGetText(doc.select("h1").first());
                    thumb_url = Utils.SoupGetAttr(doc.select("div.shortstoryContent img").first(), "src");
                    // The last paragraph of the story table is taken as the description, which is
                    // why the definition loop below stops one short of it.
                    description = Utils.SoupGetText(doc.select("div.shortstoryContent td p").last());
                    typeContent = MediaTypes.TypeContent.video;
                    Elements photos = doc.select("fieldset.skrin a");
                    int i;
                    for (i = 0; i < photos.size(); i++) {

                        MediaElement curElement = new MediaElement();
                        curElement.URLContent = Utils.SoupGetAttr(photos.get(i), "href");
                        curElement.URLThumb = curElement.URLContent;
                        if (curElement.isValid())
                            Photos.Add(curElement);

                    }

                    Elements adef = doc.select("div.shortstoryContent td p");
                    // Each remaining paragraph becomes an entry keyed by its strong label text;
                    // the value is the paragraph's whole text, label included.
                    for (i = 0; i < adef.size() - 1; i++) {
                        String key = Utils.SoupGetText(adef.get(i).select("strong").first());
                        String value = Utils.SoupGetText(adef.get(i));
                        articleDefinition.Add(key, value);
                    }


                    Elements review_items = doc.select("div[id^=comm-id]");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            // A comment's text is the whole text of its block, and blocks with no
                            // text are skipped; the adapter is only replaced when at least one
                            // block exists.
                            curItem.review = Utils.SoupGetText(item);
                            if (!curItem.review.equals(""))
                                resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);

                    }

                    // Videos
                    Elements videos = doc.select("div.items div.epizode");
                    for (i = 0;i<videos.size();i++)
                    {
                        MediaElement curElement = new MediaElement();
                        String idFile = Utils.SoupGetAttr(videos.get(i),"onclick").replace("ajax('","").replace("');","");
                        if(!idFile.equals("")) {
                            curElement.filename = Utils.SoupGetText(videos.get(i)) + MP4;
                            curElement.URLContent =   "http://mp4.aniland.org/"+idFile +MP4;
                            Videos.Add(curElement);
                        }

                    }

                    // Videos
                    String[] items = Utils.substringPart(doc.html(), "data = {", "}").split(",");
                    for (String item : items) {

                        // Example: "\"Ep 2\":\"4522\"" splits into two parts, giving filename "Ep
                        // 2.mp4" and the URL ending "/4522.mp4"; pieces without a colon are
                        // ignored, and isValid must pass.
                        String[] itemSeries = item.split(":");
                        if (itemSeries.length >= 2) {
                            MediaElement curElement = new MediaElement();
                            curElement.filename = itemSeries[0].replace("\"", "") + MP4;
                            curElement.URLContent =   "http://mp4.aniland.org/"+itemSeries[1].replace("\"", "") +MP4;
                            if (curElement.isValid()) {
                                Videos.Add(curElement);
                            }
                        }
                    }

                    // Checked only after all lists are filled, so status 3 can come back with
                    // screenshots or videos already added.
                    if (title.equals("") && thumb_url.equals(""))
                        return 3;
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
