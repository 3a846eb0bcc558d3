/*
 * Loads one article page on a background AsyncTask and fills the inherited fields: thumbnail,
 * title, description, a key/value definition table and a list of embedded video players.
 * doInBackground fetches and scrapes the page, hands the collected embeds to ProcessEmbeds and
 * then calls BuildStructureFiles. onPostExecute passes a status code to the listener: 0 on
 * success, and 1 when the response is not HTTP 200 or any step throws.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_ANIBOXME extends MediaArticleFolders {
	Context ctx;
	public Article_ANIBOXME(Context _ctx, MediaStructure.Server _server, String _id) {
		super(_server, _id);
		this.id = _id;
		this.ctx = _ctx;
	}

	@Override
	public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... u) {
				try {
					Connection connect = Utils.JsoupConnectAndroidAgent(server.GetArticleUrl(id));
					Connection.Response response = connect.execute();
					// Only a 200 response is parsed. Any other status returns 1 without touching
					// the article fields.
					if(connect.response().statusCode() == 200) {
						Document doc = response.parse();
						Elements block = doc.select("div.short-news");
						// The image src is appended to a fixed site prefix so that a relative path
						// becomes a full URL.
						thumb_url = "http://rulate.ru/" + Utils.SoupGetAttr(block.select("img").first(), "src");
						title = 	Utils.SoupGetText(block.select("h2").first());
						description = Utils.SoupGetText(block.select("div.text").first(), true);
						typeContent = MediaTypes.TypeContent.video;
						//Get structure
						Elements table_element = doc.select("div.mtx");
						String value="";
						String key="";
						// Starts at index 1, so the first matched block is never read. A row with
						// more than one link keeps the text before the colon as its key and joins
						// the link texts with commas as its value. Otherwise a row containing a
						// colon is split into the parts before and after it. A row with neither
						// keeps its full text as the key and an empty value.
						for (int i = 1; i < table_element.size(); i++) {
							value = "";
							key = Utils.SoupGetText(table_element.get(i));
							if (table_element.get(i).select("a").size() > 1 ) {
								key = Utils.substringTo(key, ":");
								value = Utils.SoupGetGroupText(table_element.get(i).select("a"), ",");
							} else
							if (key.contains(":")) {
								value = Utils.substringAfter(key, ':');
								key = Utils.substringTo(key, ':');
							}
							articleDefinition.Add(key, value);
						}
						// get structure

						//video
						ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
						// Playlist links take priority: each link's text is the label, and the URL
						// is cut out of its onclick handler between the attr("src", " marker and
						// the next quote. Only when there are no playlist links are iframes whose
						// src matches the listed player hosts used, each labelled with the article
						// title.
						Elements as = doc.select("div[id=PlayList] a");
						if (!as.isEmpty()) {
							for(int i=0; i < as.size(); i++){
								listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(as.get(i)), Utils.substringPart(Utils.SoupGetAttr(as.get(i), "onclick"), "attr(\"src\", \"", "\"")));
							}
						} else {
							Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
							if (singleEmbeds != null && singleEmbeds.size()>0) {
								for(int i=0; i < singleEmbeds.size(); i++){
									listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
								}
							}
						}
						// The collected embeds, possibly none, are handed over with the title
						// before BuildStructureFiles runs. Both calls happen on the background
						// thread.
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
			protected void onPostExecute(Integer result) {
				// Runs on the UI thread once doInBackground has filled the fields, so the listener
				// sees the finished article.
				loadArticleListener.AfterParce(result);
			}
		};
		RunParceTask(task);
	}
}
