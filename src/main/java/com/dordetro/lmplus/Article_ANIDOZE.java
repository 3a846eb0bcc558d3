/*
 * Scrapes one article page on a background AsyncTask into the inherited thumbnail, title,
 * description and embed list. It then passes the embeds to ProcessEmbeds and calls
 * BuildStructureFiles. onPostExecute gives the listener 0 on success, or 1 on a non-200 response
 * or any exception.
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

public class Article_ANIDOZE extends MediaArticleFolders {
	Context ctx;
	public Article_ANIDOZE(Context _ctx, MediaStructure.Server _server, String _id) {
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
					Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
					Connection.Response response = connect.execute();
					if(connect.response().statusCode() == 200) {
						Document doc = response.parse();

						thumb_url = Utils.SoupGetAttr(doc.select("img[id=blur_img]").first(), "src");
						title = 	Utils.SoupGetText(doc.select("h2").first());
						// The leading description label is stripped from the text with a plain
						// replace.
						description = Utils.SoupGetText(doc.select("div.nutri").first()).replace("Описание: ", "");
						typeContent = MediaTypes.TypeContent.video;
						//Get structure

						ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
						// Headings and paragraphs inside the spoiler are paired by index. The
						// heading text plus its span texts, joined by spaces, forms the label, and
						// the paragraph's text is taken as the embed URL. Headings beyond the
						// paragraph count are dropped, so 5 headings and 3 paragraphs give 3
						// items.
						Elements as = doc.select("div.anispoiler div[id=msg] h3");
						Elements ps = doc.select("div.anispoiler div[id=msg] p[id^=an_ul]");
						if (!as.isEmpty()) {
							for(int i=0; i < as.size(); i++){
								if (i < ps.size()) {
									String label = Utils.SoupGetText(as.get(i)) + " " + Utils.SoupGetGroupText(as.get(i).select("span"), " ");
									listEmbed.add(new MediaElementEmbedItem(label, Utils.SoupGetText(ps.get(i))));
								}
							}
						} else {
							// This fallback runs only when there are no headings. Every iframe
							// whose src matches one of the listed player hosts becomes an item
							// labelled with the article title.
							Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
							if (singleEmbeds != null && singleEmbeds.size()>0) {
								for(int i=0; i < singleEmbeds.size(); i++){
									listEmbed.add(new MediaElementEmbedItem(title, Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
								}
							}
						}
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
				// Runs on the UI thread after doInBackground returns its status code.
				loadArticleListener.AfterParce(result);
			}
		};
		RunParceTask(task);
	}
}
