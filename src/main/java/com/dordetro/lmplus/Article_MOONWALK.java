/*
 * Builds a video article from a record packed into the id, with no page fetched. Parse queues a
 * background task that splits the id on '|', fills the title and description, passes the one embed
 * url to ProcessEmbeds and then calls BuildStructureFiles. The task returns 0 on success or 1 on
 * failure, and onPostExecute hands that code to the listener.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

public class Article_MOONWALK extends MediaArticleFolders {

    Context ctx;

    public Article_MOONWALK(Context _ctx, MediaStructure.Server _server, String _id) {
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
                    // id is a '|'-separated record: title, two description parts and the embed url
                    int posDelimeter = id.indexOf("|");
                    // Returns 1 when the id has no '|' at all (-1) or starts with one, so an empty
                    // first field never becomes the title.
                    if (posDelimeter <= 0)
                        return 1;
                    // Example: "A|B|C|U" gives title "A", description "B, C" and url "U". With
                    // only "A|B", both description and url stay empty but one embed is still
                    // added.
                    String[] data = id.split("\\|");
                    title = (data.length > 0) ? data[0] : "";
                    description = (data.length > 2) ? data[1] + ", " + data[2] : "";
                    typeContent = MediaTypes.TypeContent.video;
                    String url = (data.length > 3) ? data[3] : "";
                    ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<>();
                    listEmbed.add(new MediaElementEmbedItem(title, url));
                    ProcessEmbeds(title, listEmbed);
                    BuildStructureFiles();
                    // Runs after BuildStructureFiles, so the notice line is appended only when
                    // processing the embed left no videos.
                    if (Videos.IsEmpty())
                        description += "\nКонтент недоступен в вашем регионе";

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


}
