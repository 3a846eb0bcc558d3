/*
 * Fetches the article page for the id and scrapes its thumbnail, title, description, definition
 * rows and comments. It then gathers m3u8 links from three places: a source tag, a player "file"
 * value and a JSON playlist fetched separately. ParceFiles walks that playlist recursively and
 * mirrors nested playlists as folders under dirs; BuildStructureFiles runs last. The task returns
 * 1 on a non-200 status or an uncaught exception and 0 otherwise, and onPostExecute passes the
 * code to AfterParce.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_MYHIT extends MediaArticleFolders {

    Context ctx;

    public Article_MYHIT(Context _ctx, MediaStructure.Server _server, String _id) {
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

                    // The image_src link may be relative, so it is resolved against the site root.
                    thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(doc.select("link[rel=image_src]").first(), "href"), "http://my-hit.org/");
                    // Removes an empty "()" left in the heading, for example when the heading has
                    // no year.
                    title = Utils.SoupGetText(doc.select("h1").first()).replace("()", "").trim();
                    description = Utils.SoupGetText(doc.select("div[itemprop=description] p").first());
                    typeContent = MediaTypes.TypeContent.video;

                    Elements adef = doc.select("ul.list-unstyled > li");
                    // Starts at index 1, so the first list item is never added as a definition.
                    // Each later item gives its bold text as the key and its links joined with ","
                    // as the value.
                    for (int i = 1; i < adef.size(); i++) {
                        String key = Utils.SoupGetText(adef.get(i).select("b").first());
                        String value = Utils.SoupGetGroupText(adef.get(i).select("a"), ",");
                        articleDefinition.Add(key, value);
                    }

                    Elements review_items = doc.select("div.comment");
                    if (!review_items.isEmpty()) {
                        ArrayList<MediaReview> resultList = new ArrayList<>();
                        for (Element item : review_items) {
                            MediaReview curItem = new MediaReview();
                            curItem.title = Utils.SoupGetText(item.select("a b").first());
                            curItem.review = Utils.SoupGetText(item.select("div.body p").first());
                            // Comments without body text are dropped.
                            if (!curItem.review.equals(""))
                                resultList.add(curItem);
                        }
                        reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
                    }

                    // Adds a file from the first source tag's src, named title + ".m3u8", when
                    // that src is present.
                    String videoFile = Utils.SoupGetAttr(doc.select("source").first(), "src");
                    if (!videoFile.equals(""))
                        dirs.AddFile(title + ".m3u8", "", "m3u8", "", videoFile, "", "", MediaTypes.TypeLink.file_link);

                    // Takes the player's file value from the raw HTML and switches an f4m manifest
                    // name to index.m3u8. This can add a second file with the same name as the one
                    // above.
                    String playerFile = Utils.substringPart(doc.html(), "file:'", "'").replace("manifest.f4m", "index.m3u8");
                    if (!playerFile.equals(""))
                        dirs.AddFile(title + ".m3u8", "", "m3u8", "", playerFile, "", "", MediaTypes.TypeLink.file_link);

                    // The playlist path is read from the pl value in the HTML and fetched from the
                    // site root even when that value is empty.
                    String playlistUrl = Utils.substringPart(doc.html(), "pl':'/", "'");
                    String jsonText = Utils.GetHTML("http://my-hit.org/" + playlistUrl);

                    // A JSON error is caught here, so the links already added are kept and
                    // BuildStructureFiles still runs. Other exceptions from the fetch fall to the
                    // outer catch and return 1.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonText);
                        JSONArray jsonRoot = jsonObject.getJSONArray("playlist");
                        ParceFiles(jsonRoot, dirs);
                    } catch (JSONException e) {
                        e.printStackTrace();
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
                switch (result) {
                    default:
                        loadArticleListener.AfterParce(result);
                        break;
                }

            }
        };
        RunParceTask(LoadTask);

    }

    /**
     * Recursively copies a playlist array into currentFolder. An item with both "playlist" and
     * "comment" becomes a subfolder named by the comment, whose parent is set before its entries
     * are read. An item with "file" and "comment" becomes a file named title + "." + comment +
     * ".m3u8", with manifest.f4m changed to index.m3u8. Any other item is skipped. For example,
     * {"comment":"Episode 1","file":".../manifest.f4m"} under title "Film" gives "Film.Episode
     * 1.m3u8" pointing at ".../index.m3u8".
     */
    public void ParceFiles(JSONArray playlistJson, MediaElementFolder currentFolder) throws JSONException {

        // AddLevelUp is called only for a nested folder that already holds files, never for the
        // root dirs.
        if (currentFolder != dirs)
            if (currentFolder.Files.size() > 0)
                currentFolder.AddLevelUp();


        for (int i = 0; i < playlistJson.length(); i++) {
            JSONObject curItemPlaylist = playlistJson.getJSONObject(i);

            if (!curItemPlaylist.has("playlist") || !curItemPlaylist.has("comment")) {
                if (!curItemPlaylist.has("file") || !curItemPlaylist.has("comment"))
                    continue;
                else {
                    String curUrlFile = curItemPlaylist.getString("file").replace("manifest.f4m", "index.m3u8");
                    currentFolder.AddFile(title + "." + curItemPlaylist.getString("comment") + ".m3u8", "", "m3u8", "", curUrlFile, "", "", MediaTypes.TypeLink.file_link);
                }
                continue;
            }

            // The child folder's parent is set before the recursive call fills it.
            MediaElementFolder nextLevelFolder = new MediaElementFolder();
            nextLevelFolder.folderParent = currentFolder;

            currentFolder.AddFolder(curItemPlaylist.getString("comment"), "", nextLevelFolder);

            JSONArray nextPlaylist = curItemPlaylist.getJSONArray("playlist");
            ParceFiles(nextPlaylist, nextLevelFolder);
        }
    }
}
