/*
 * Scrapes one article page on a background AsyncTask. Open Graph meta tags give the thumbnail and
 * title, centred images become photo elements, and comments become a review adapter. VK and Sibnet
 * episode links each become a folder of entries under dirs. BuildStructureFiles runs last, and
 * onPostExecute passes the listener 0 on success, or 1 on a non-200 response or any exception.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticleFolders;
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

public class Article_ANIMELAND extends MediaArticleFolders {
	Context ctx;
	public Article_ANIMELAND(Context _ctx, MediaStructure.Server _server, String _id) {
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
						// The thumbnail and title are read from the content attributes of the
						// og:image and og:title meta tags.
						thumb_url = Utils.SoupGetAttr(doc.select("meta[property=og:image]").first(), "content");
						title = 	Utils.SoupGetAttr(doc.select("meta[property=og:title]").first(), "content");
						description = Utils.SoupGetText(doc.select("div[style=text-align: justify;]").first());
						typeContent = MediaTypes.TypeContent.video;

						Elements list_element = doc.select("div.maincont div[align=center] img");
						for(int i=0; i < list_element.size(); i++){
							MediaElement curElement = new MediaElement();
							// The image src is appended to a fixed site prefix, and URLThumb
							// reuses the same URL. Only elements that pass isValid are added to
							// Photos.
							curElement.URLContent = "http://animeland.su/" + Utils.SoupGetAttr(list_element.get(i), "src");
							curElement.URLThumb = curElement.URLContent;
							if (curElement.isValid()) {
								Photos.Add(curElement);
							}
						}

						// A review adapter is built only when at least one comment block matches.
						Elements review_items = doc.select("div[id^=comment-id]");
						if (!review_items.isEmpty()) {
							ArrayList<MediaReview> resultList = new ArrayList<MediaReview>();
							MediaReview curItem = null;
							for(Element item : review_items){
								curItem = new MediaReview();
								curItem.title = Utils.SoupGetText(item.select("h3 a").first());
								curItem.info  = Utils.SoupGetText(item.select("li.first").first());
								curItem.review = Utils.SoupGetText(item.select("div[id^=comm-id]").first());
								resultList.add(curItem);
							}
							reviewAdapter = new MediaReviewAdapter(ctx, "", resultList, 0, null);
						}
						//video
						MediaElementProviderListener mediaListenerVK = new MediaElementProviderListener() {
							@Override
							public MediaElementFolder GetData(String URL) {
								return GetDataVK(URL);
							}
						};
						MediaElementProviderListener mediaListenerSibnet = new MediaElementProviderListener() {
							@Override
							public MediaElementFolder GetData(String URL) {
								return GetDataSibnet(URL);
							}
						};

						//vk
						Elements als = doc.select("center a[href*=//vk]");
						if (als != null && als.size()>0) {
							MediaElementFolder files = new MediaElementFolder();
							String url="";
							for (int i = 0; i < als.size(); i++) {
								// The URL is the argument of the aniplay('...') javascript link,
								// cut between the opening marker and the next single quote. The
								// episode label is the link id with "link" removed, so an id of
								// link3 yields a label ending in 3.
								url = Utils.substringPart(Utils.SoupGetAttr(als.get(i), "href"), "javascript:aniplay('", "'");
								files.AddFolder(title + " @ VK", "Серия " + Utils.SoupGetAttr(als.get(i), "id").replace("link", ""), url, mediaListenerVK);
							}
							// Setting folderParent links the new folder back to dirs before it is
							// attached. The folder's description shows the number of links found.
							files.folderParent = dirs;
							dirs.AddFolder(title+ " @ VK", "Серий: " + als.size(), files);
						}
						//sibnet
						als = doc.select("center a[href*=video.sibnet.ru]");
						if (als != null && als.size()>0) {
							MediaElementFolder files = new MediaElementFolder();
							String url="";
							for (int i = 0; i < als.size(); i++) {
								url = Utils.substringPart(Utils.SoupGetAttr(als.get(i), "href"), "javascript:aniplay('", "'");
								files.AddFolder(title + " @ Sibnet.ru", "Серия " + Utils.SoupGetAttr(als.get(i), "id").replace("link", ""), url, mediaListenerSibnet);
							}
							files.folderParent = dirs;
							dirs.AddFolder(title+" @ Sibnet","Серий: " + als.size(), files);
						}
						// There is no ProcessEmbeds call here, because the folders were added to
						// dirs directly; only BuildStructureFiles runs.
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
				loadArticleListener.AfterParce(result);
			}
		};

		RunParceTask(task);
	}
}
