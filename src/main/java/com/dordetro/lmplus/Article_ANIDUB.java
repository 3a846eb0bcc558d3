/*
 * Scrapes one article page on a background AsyncTask into the inherited thumbnail, title,
 * description, a key/value definition list, a review adapter and embedded video players. It then
 * hands the embeds to ProcessEmbeds and calls BuildStructureFiles. onPostExecute reports 0 on
 * success, 1 on a non-200 response or any exception, and 3 when the page parsed but yielded
 * neither a title nor a thumbnail.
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

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_ANIDUB extends MediaArticleFolders {
	Context ctx;
	public Article_ANIDUB(Context _ctx, MediaStructure.Server _server, String _id) {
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
						//block
						Elements block = doc.select("div.maincont");
						thumb_url = Utils.SoupGetAttr(block.select("img").first(), "src");
						// The title comes from the alt text of the same first image that supplied
						// the thumbnail.
						title = 	Utils.SoupGetAttr(block.select("img").first(), "alt");
						description = Utils.SoupGetText(doc.select("div[itemprop=description]").first(), true).replace("Описание:", "").trim();
						typeContent = MediaTypes.TypeContent.video;
						//Get structure

						Elements table_element = doc.select("ul.reset li");
						// Index 0 of the list items is skipped. A pair is stored only when both
						// the bold label and the first linked span text are non-empty.
						for (int i = 1; i < table_element.size(); i++) {
							String key = Utils.SoupGetText(table_element.get(i).select("b").first());
							String value = Utils.SoupGetText(table_element.get(i).select("span a").first());
							if (!key.equals("") && !value.equals("")) {
								articleDefinition.Add(key, value);
							}
						}
						// get structure

						Elements review_items = doc.select("div.commright");
						// A review adapter is created only when comments are present. On a page
						// without comments, reviewAdapter keeps whatever value it already had.
						if (!review_items.isEmpty()) {
							ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
							MediaReview curItem = null;
							for(Element item : review_items){
								curItem = new MediaReview();
								curItem.title = Utils.SoupGetText(item.select("a").first());
								curItem.info  = Utils.SoupGetText(item.select("li.first").first());
								curItem.review = Utils.SoupGetText(item.select("div[id^=comm-id]").first());
								resultList.add(curItem);
							}
							reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
						}


						//video
						ArrayList<MediaElementEmbedItem> listEmbed = new ArrayList<MediaElementEmbedItem>();
						// Option values can hold several fields separated by a pipe, and only the
						// part before the pipe is kept as the URL. The host with the pp. prefix is
						// replaced first, which matters: if the shorter host were replaced first,
						// that URL would keep pp. in front of the new host.
						Elements as = doc.select("option[value~=.+(youtube|vk|sibnet|moonwalk|anidub-online).+]");
						String url="";
						if (!as.isEmpty()) {
							for (int i = 0; i < as.size(); i++) {
								url = Utils.substringTo(Utils.SoupGetAttr(as.get(i), "value"), "\\|");
								// This local title shadows the article field only inside the loop,
								// so option items are labelled with the option text rather than
								// the article title.
								String title = Utils.SoupGetText(as.get(i));
								if (url.contains("pp.anidub-online.ru")) {
									url = url.replace("pp.anidub-online.ru", "vk.com");
								}
								if (url.contains("anidub-online.ru")) {
									url = url.replace("anidub-online.ru", "vk.com");
								}
								listEmbed.add(new MediaElementEmbedItem(title, url));
							}
						}
						// These single-film iframes are added on top of the option items, not as a
						// fallback. Each is labelled with the article title and gets the same host
						// rewriting.
						Elements singleEmbeds = doc.select("div.vk_onefilm iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|moviki|anidub-online|moonwalk).+]");
						if (singleEmbeds != null && singleEmbeds.size() > 0) {
							for (int i = 0; i < singleEmbeds.size(); i++) {
								url = Utils.SoupGetAttr(singleEmbeds.get(i), "src");
								if (url.contains("pp.anidub-online.ru")) {
									url = url.replace("pp.anidub-online.ru", "vk.com");
								}
								if (url.contains("anidub-online.ru")) {
									url = url.replace("anidub-online.ru", "vk.com");
								}
								listEmbed.add(new MediaElementEmbedItem(title, url));
							}
						}
						ProcessEmbeds(title, listEmbed);
						BuildStructureFiles();
						// This check comes after the embeds and structure are built, so an empty
						// page still runs both calls before 3 is returned.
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
		};
		RunParceTask(task);
	}
}
