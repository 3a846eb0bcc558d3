/*
 * Scrapes one article page on a background AsyncTask into the inherited thumbnail, title,
 * description and video content. A direct file URL found inside an embedded player page becomes an
 * MP4 file under dirs. Spoiler blocks, or matching iframe and embed tags, become embed items
 * passed to ProcessEmbeds before BuildStructureFiles runs. onPostExecute reports 0 on success, 1
 * on a non-200 response or any exception, and 3 when neither a title nor a thumbnail was found.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Article_ANIMEMANIA extends MediaArticleFolders {
	Context ctx;
	public Article_ANIMEMANIA(Context _ctx, MediaStructure.Server _server, String _id) {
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
						Elements block = doc.select("div.wrapper");
						thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(block.select("img").first(), "src"), "http://anime-mania.ru/");
						title = 	Utils.SoupGetText(block.select("h1").first());
						description = Utils.SoupGetText(block.select("div.entry-content").first(), true);
						typeContent = MediaTypes.TypeContent.video;
						//Get structure
						String urlIframe = Utils.SoupGetAttr(doc.select("iframe[src*=videoshare.ch.ua]").first(), "src") ;
						if (!urlIframe.equals("")) {
							String url = Utils.substringPart(Utils.GetHTML(urlIframe), "file: \"", "\"");
							if (!url.equals("")) {
								MediaListFiles mediaFile = new MediaListFiles(MediaTypes.TypeContent.video);
								mediaFile.Add(new MediaElement(title + ".mp4", "", "MP4", "", url));
								dirs.AddFile(mediaFile);
							}
						}
						// get structure
						ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
						// Titles and spoiler bodies are paired by index. The loop runs over the
						// bodies and skips any body without a matching title, so 4 bodies and 3
						// titles give 3 items. Each item's URL is the src of the body's first
						// iframe.
						Elements titles = doc.select("div.title_spoiler");
						Elements ps = doc.select("div.text_spoiler");
						if (!titles.isEmpty()) {
							for(int i=0; i < ps.size(); i++){
								if (i < titles.size()) {
									String url = correctVkUrl(Utils.SoupGetAttr(ps.get(i).select("iframe").first(), "src"));
									String name  = Utils.SoupGetText(titles.get(i).select("a").first());
									listEmbed.add(new MediaElementEmbedItem(name, url));
								}
							}
						} else {
							// Если разбивка в одном блоке.
							Elements singleEmbeds = doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
							// Matching iframes are labelled with the article title, with
							// protocol-relative VK sources made absolute.
							if (singleEmbeds != null && singleEmbeds.size() > 0) {
								for (int i = 0; i < singleEmbeds.size(); i++) {
									listEmbed.add(new MediaElementEmbedItem(title, correctVkUrl(Utils.SoupGetAttr(singleEmbeds.get(i), "src"))));
								}
							}
							// Both fallback searches always run. YouTube embed tags are added
							// after the iframes, with an empty label.
							singleEmbeds = doc.select("embed[src~=.+(youtube).+]");
							if (singleEmbeds != null && singleEmbeds.size()>0) {
								for(int i=0; i < singleEmbeds.size(); i++){
									listEmbed.add(new MediaElementEmbedItem("", Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
								}
							}
						}
						ProcessEmbeds(title, listEmbed);
						BuildStructureFiles();
						// The structure is still built before 3 is returned for a page with no
						// title and no thumbnail.
						if (title.equals("") && thumb_url.equals("")) {
							return 3;
						}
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
				loadArticleListener.AfterParce(result);
			}

			// Turns a protocol-relative VK src starting with //vk into an http one and returns
			// every other URL unchanged. Because it uses replace, every occurrence of //vk in the
			// string is changed, not only the leading one.
			private String correctVkUrl(String url) {
				String res = url;

				if (url.startsWith("//vk")) {
					res = url.replace("//vk", "http://vk");
				}

				return res;
			}
		};
		RunParceTask(task);
	}
}
