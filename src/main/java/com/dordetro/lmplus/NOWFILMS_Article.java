/*
 * Loads one film article from the kongkino site in an AsyncTask and fills the inherited fields:
 * title, thumbnail, description, definition pairs, reader reviews and media files. Files come from
 * one of two sources. The first is a quoted list embedded in the page after file:". Otherwise it
 * is a separately fetched JSON playlist found after pl:" or pl=, whose entries are either files or
 * folders of files. AddToFiles sorts each JSON entry into Videos or Audio by its URL extension.
 * Parse reports 1 to the listener on a non-200 status or any exception, and 0 otherwise, even when
 * the page yields no media at all.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NOWFILMS_Article extends MediaArticle {

    /**
     * Kept for building the review adapter inside the background task.
     */
    Context ctx;
    public NOWFILMS_Article(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
        id=_id;
        ctx=_ctx;
    }

    @Override
    public void Parse(final OnLoadArticle loadArticleListener){

        AsyncTask<Void, Void, Integer> parceTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... u) {

                try {

                    // The page address is built by the server object from the article id.
                    Connection jsoupConnect = Utils.JsoupConnect(server.GetArticleUrl(id));
                    Connection.Response response = jsoupConnect.execute();
                    if (jsoupConnect.response().statusCode() != HttpURLConnection.HTTP_OK) return 1;

                    Document doc = response.parse();

                    Elements block = doc.select("div[id=dle-content]");

                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(block.select("img").first(),"src"), "http://kongkino.cc/");
                    title = Utils.SoupGetText(block.select("h1").first());
                    description = Utils.SoupGetText(block.select("div.full-kino-story").first(), true);

                    typeContent = MediaTypes.TypeContent.video;

                    Elements adef = doc.select("div.full-kino-info div");
                    // Starts at index 1, so the first div of the info block is never read as a
                    // definition.
                    for (int i=1;i<adef.size();i++){

                        String key = Utils.SoupGetText(adef.get(i).select("span").first());
                        String value = Utils.SoupGetText(adef.get(i).select("b").first());

                        // A pair is stored only when both the span key and the bold value are
                        // non-empty.
                        if (!key.equals("") && !value.equals(""))
                            articleDefinition.Add(key, value);
                    }


                    Elements review_items = doc.select("div[id^=comment-id]");
                    // A review adapter is created whenever comment blocks exist, even if all of
                    // them are dropped for empty text.
                    if (!review_items.isEmpty()){

                        ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
                        for(Element item : review_items){

                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("a").first());
                            curItem.review = Utils.SoupGetText(item.select("div[id^=comm-id]").first());
                            // Comments with empty text are discarded, so the adapter may end up
                            // with fewer items than review_items.
                            if (!curItem.review.equals("")) resultList.add(curItem);
                        }

                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    // either a direct comma-separated file list or a JSON playlist url
                    String playlistUrl = Utils.substringPart(doc.html(),"file:\"","\"").trim();
                    if (!TextUtils.isEmpty(playlistUrl)) {
                        // Each comma-separated entry becomes one video, with no check on its
                        // extension.
                        String[] listFiles = playlistUrl.split(",");
                        for (String file:listFiles) {
                            MediaElement curElement = new MediaElement();
                            curElement.URLContent = file.trim();
                            curElement.filename = Utils.getFilenameFromUrl(curElement.URLContent);
                            Videos.Add(curElement);
                        }
                    } else {
                        playlistUrl = Utils.substringPart(doc.html(),"pl:\"","\"").trim();
                        // Two page markers are tried in turn; the pl= form is read up to the next
                        // double quote.
                        if (playlistUrl.equals("")) playlistUrl = Utils.substringPart(doc.html(),"pl=","\"").trim();

                        if (!playlistUrl.equals("")){
                            // A second HTTP request fetches the playlist; a body that is not a
                            // JSON object throws and makes the task return 1.
                            JSONObject json = new JSONObject(Utils.GetHTML(playlistUrl));
                            if (json.has("playlist") && !json.isNull("playlist")) {

                                JSONArray jsonList = json.getJSONArray("playlist");
                                for (int i=0;i<jsonList.length();i++)  {

                                    JSONObject curObject = jsonList.getJSONObject(i);
                                    // An entry with its own playlist is a folder; its comment
                                    // becomes a prefix for every file inside it.
                                    if (curObject.has("playlist") && !curObject.isNull("playlist")){
                                        JSONArray jsonSubList = curObject.getJSONArray("playlist");
                                        String prefix = "";
                                        if (curObject.has("comment") && !curObject.isNull("comment"))
                                            prefix = Utils.Html2Text(curObject.getString("comment")) + ".";

                                        for (int j=0;j<jsonSubList.length();j++)  {
                                            // Only one level of folders is read; a nested object
                                            // lacking a file key makes getString throw, which ends
                                            // the task with code 1.
                                            AddToFiles(prefix, jsonSubList.getJSONObject(j));
                                        }

                                    } else {
                                        AddToFiles("", curObject );
                                    }
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                return 0;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                switch(result){
                    // Every result code, 0 or 1, goes to the same listener callback.
                    default: loadArticleListener.AfterParce(result);
                }
            }
        };

        // The task is passed to RunParceTask instead of being executed here.
        RunParceTask(parceTask);
    }

    /**
     * Builds one media element from a JSON object with file and comment keys, and throws
     * JSONException if either key is missing. The display name is prefix, cleaned comment, a dot
     * and the extension, so a folder commented Season 1 holding a file commented Episode 2 at
     * .../e2.mp4 yields Season 1.Episode 2.mp4. String.matches must match the whole extension, so
     * mp4 is a video and flac is audio. MP4 in upper case or srt matches neither list and is
     * dropped.
     */
    public void AddToFiles(String prefix, JSONObject curO) throws JSONException {

        MediaElement curElement = new MediaElement();
        curElement.URLContent = curO.getString("file");
        String ext  = Utils.getExtension(curElement.URLContent);
        curElement.filename = prefix + Utils.Html2Text(curO.getString("comment")) + "." + ext;
        if (ext.matches("avi|mp4|ts|mt|divx|mov|vob|mkv|flv|3gp|wmv|mpg|swf|rm|mpeg4|iso"))
            Videos.Add(curElement);
        else
        if (ext.matches("mp3|flac|ogg|wma|aac|mmf|m4a|wav"))
            Audio.Add(curElement);
    }
}
