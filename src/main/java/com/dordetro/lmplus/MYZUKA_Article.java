/*
 * Loads an audio page in a background task and fills the inherited article fields. These are the
 * title, thumbnail, content type, a key/value definition table and one MediaElement per track in
 * Audio. The task returns 0 on success, or 1 for a non-200 response or any exception, and that
 * code is handed to the listener's AfterParce.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleVK;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MYZUKA_Article extends MediaArticleVK {
    // Контекст
    Context ctx;

    // Конструктор
    public MYZUKA_Article(Context _ctx, MediaStructure.Server _server, String _id) {
        super(_server, _id);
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
                    Connection connect = Utils.JsoupConnectAndroidAgent(server.GetArticleUrl(id));
                    Connection.Response response = connect.execute();
                    // A non-200 response ends parsing with code 1 before any field is set.
                    if (connect.response().statusCode() != 200)
                        return 1;

                    Document doc = response.parse();

                    title = Utils.SoupGetText(doc.select("h1").first());
                    thumb_url = Utils.SoupGetAttr(doc.select("div.vis img").first(), "src");
                    typeContent = MediaTypes.TypeContent.audio;

                    Elements def = doc.select("div.cont tr");
                    for (int i = 0; i < def.size(); i++) {
                        // Each table row gives a key from its first cell and a value made of its
                        // link texts joined with commas. Rows where either part is empty are
                        // skipped.
                        String key = Utils.SoupGetText(def.get(i).select("td").first(), true);
                        String value = Utils.SoupGetGroupText(def.get(i).select("a"), ",");
                        if (!key.equals("") && !value.equals(""))
                            articleDefinition.Add(key, value);
                    }

                    Elements block_items = doc.select("div.player-inline");
                    for (Element item : block_items) {
                        MediaElement curElement = new MediaElement();
                        // The play URL is turned into a download URL. For example,
                        // "/x/Play/7?a&amp;b" becomes "x/Download/7?a&b" after the replacements
                        // and the leading-slash removal below, and is then resolved against the
                        // fixed host.
                        curElement.id = Utils.SoupGetAttr(item.select("span.ico").first(), "data-url").replace("&amp;", "&").replace("/Play/", "/Download/");
                        if (curElement.id.startsWith("/")) curElement.id = curElement.id.substring(1);
                        curElement.URLContent = Utils.GetFullUrl(curElement.id, "http://www10.myzuka.me/");
                        curElement.length = Utils.SoupGetText(item.select("div.data").first());
                        curElement.filesize = Utils.SoupGetText(item.select("div.time").first());
                        // The file name is the track link text with ".mp3" appended.
                        curElement.filename = Utils.SoupGetText(item.select("p a").first()) + ".mp3";
                        Audio.Add(curElement);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fields filled before the failure are kept; only the code 1 signals the
                    // error.
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // With only a default branch, every result code is passed to AfterParce unchanged.
                switch (result) {
                    default:
                        loadArticleListener.AfterParce(result);
                }
            }
        });
    }
}
