/*
 * Loads one article page on a background task and fills the thumbnail, title and description from
 * the page's meta tags and news block. It then reads the page's flashvars parameter, downloads the
 * player config it points to and decodes it with Utils.UppodEncode and the two key strings below.
 * A config with a "file" key becomes a single video element. A config with a "pl" key becomes a
 * folder tree built recursively by GetUppodStructure, set as the root, then expanded by
 * BuildStructureFiles. The listener gets 0 on success, or 1 on a non-200 response or any
 * exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;

public class STEPASHKA_Article extends MediaArticleFolders {
    public STEPASHKA_Article(Context _ctx,MediaStructure.Server _server, String _id) {
        super(_server, _id);
        this.id = _id;
        ctx = _ctx;
    }

    /**
     * The FROM and TO strings are passed as a pair to Utils.UppodEncode, so changing either one
     * changes how every config is decoded.
     */
    private static String HASH_STEPASHKA_FROM = "GdR0MY4v6utifcslB5n2VZJmL=";
    private static String HASH_STEPASHKA_TO = "1wQo9UaNxDX7zHy3egTWb8kIpr";
    Context ctx;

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
                    // A non-200 status returns 1 before any field is filled, so a failed page
                    // leaves the article empty.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    thumb_url = Utils.SoupGetAttr(doc.select("meta[property=og:image]").first(), "content");
                    title = Utils.SoupGetAttr(doc.select("meta[property=og:title]").first(), "content");
                    description = Utils.SoupGetText(doc.select("div[id^=news]").first());

                    typeContent = MediaTypes.TypeContent.video;

                    String videoURL = Utils.SoupGetAttr(doc.select("param[name=flashvars]").first(), "value");
                    // replace removes every "st=" in the value, not only a leading one, so
                    // "st=abc" gives "abc".
                    videoURL = videoURL.replace("st=","");
                    // The pattern matches a run of "(" or "/" with optional surrounding spaces;
                    // the prefix taken from the title with it is the base name of every downloaded
                    // file.
                    String prefixFile = Utils.substringTo(title,"(\\s*(\\(|\\/)\\s*)+");

                    // When the page has no flashvars value, no video is added but the task still
                    // returns 0.
                    if (!videoURL.equals("")) {
                        // the player config is Uppod-encoded JSON
                        JSONObject json = new JSONObject(Utils.UppodEncode(Utils.GetHTML(videoURL), HASH_STEPASHKA_FROM, HASH_STEPASHKA_TO));

                        if (json.has("file")) {
                            MediaElement curElement = new MediaElement();

                            curElement.URLContent = json.getString("file");
                            // The file name is the title prefix, a dot, and the extension
                            // Utils.getExtension takes from the content URL.
                            curElement.filename = prefixFile+"."+Utils.getExtension(curElement.URLContent);

                            Videos.Add(curElement);
                        } else if (json.has("pl")){
                            JSONObject jsonPlaylist = new JSONObject(json.getString("pl"));
                            // The top-level call starts with an empty title and a null parent, so
                            // first-level folder names carry no leading "/".
                            SetRoot(GetUppodStructure(jsonPlaylist.getJSONArray("playlist"),"",prefixFile,null));
                            // BuildStructureFiles runs after SetRoot so that it works on the newly
                            // built tree.
                            BuildStructureFiles();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Only a default branch exists, so every result code goes to AfterParce unchanged.
                switch (result) {
                    default:
                        loadArticleListener.AfterParce(result);
                        break;
                }

            }
        });
    }
    /**
     * Builds one folder per playlist level: entries with a "playlist" key recurse into subfolders,
     * and entries with a "file" key become file links; entries with neither are skipped. A
     * JSONException on one entry is logged and skips only that entry, so the rest of the level
     * still loads.
     */
    private MediaArticleFolders.MediaElementFolder GetUppodStructure(JSONArray playlist, String title, String prefixFile,MediaArticleFolders.MediaElementFolder parent) {
        MediaArticleFolders.MediaElementFolder folderLevel = new MediaArticleFolders.MediaElementFolder();

        for (int i=0;i<playlist.length();i++) {
            try {
                JSONObject curCell = playlist.getJSONObject(i);

                if (curCell.has("playlist")) {
                    // Folder titles build up as a path, e.g. "" plus "Season 1" gives "Season 1",
                    // and a nested "Part 2" gives "Season 1/Part 2".
                    String titleLevel = title+(title.equals("")?"":"/")+curCell.getString("comment");
                    JSONArray jsonPlaylist = curCell.getJSONArray("playlist");
                    folderLevel.AddFolder(titleLevel,"",GetUppodStructure(jsonPlaylist,titleLevel,prefixFile,folderLevel));
                } else if (curCell.has("file")) {
                    String file = curCell.getString("file");
                    // With prefix "Film", comment "01" and an extension of "mp4", the name is
                    // "Film.01.mp4".
                    String titleFile = prefixFile + "."+curCell.getString("comment")+"." + Utils.getExtension(file);
                    folderLevel.AddFile(titleFile,"","","",file,"","", MediaTypes.TypeLink.file_link);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The parent link is set only after the loop, although this level was already passed as
        // parent to its child calls.
        folderLevel.folderParent = parent;

        return folderLevel;
    }
}
