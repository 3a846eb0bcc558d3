/*
 * Holds one article's media: elements sorted into per-type lists (video, photo, audio, text,
 * application, other), a key/value description, and a stack of list URLs for moving through nested
 * file lists. Elements come in through AddAutocheck, which picks a list from the file extension;
 * each list cleans file names on insert and can return URL, torrent or name lists of file records
 * only. Navigation keeps currentURLListFiles as the level shown and pushes it onto the history
 * before moving down, so popping moves back up. The remaining helpers fetch embed pages of several
 * video hosts and turn them into MediaElement entries or stream URLs, returning null, an empty
 * list or "" when nothing is found or an exception is caught.
 */
package com.dordetro.mediamodel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dordetro.lmplus.Utils;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.select.Elements;

public class MediaArticle extends MediaArticlePreview {

	/**
	 * Callback run when an article load finishes; it receives the loader's error code.
	 */
	public static interface OnLoadArticle {
		public abstract void AfterParce(Integer errorCode);

	}

	public static interface OnLoadListMedia {
		public abstract void AfterParce(int errorCode);
	}

	public MediaStructure.Server server;

	//Коллекции с файлами
	public MediaListFiles Videos = new MediaListFiles(
			MediaTypes.TypeContent.video);
	public MediaListFiles Photos = new MediaListFiles(
			MediaTypes.TypeContent.photo);
	public MediaListFiles Audio = new MediaListFiles(
			MediaTypes.TypeContent.audio);
	public MediaListFiles Text = new MediaListFiles(
			MediaTypes.TypeContent.text);
	public MediaListFiles Application = new MediaListFiles(
			MediaTypes.TypeContent.application);
	public MediaListFiles Files = new MediaListFiles(
			MediaTypes.TypeContent.unknow);
	public boolean checkRealTypeContent;
	public MediaTypes.TypeContent typeContent;
	public MediaArticleDescription articleDefinition;
	public MediaReviewAdapter reviewAdapter;
	// Используем стек для сохранения истории ссылок внутри статьи
	Stack<String> HistoryListURL;
	/**
	 * URL of the file list currently shown; it is pushed onto HistoryListURL before moving down a
	 * level.
	 */
	String currentURLListFiles;

	//Конструктор
	public MediaArticle(MediaStructure.Server _server, String _id) {
		super();
		server = _server;
		id=_id;
		checkRealTypeContent=false;
		typeContent=MediaTypes.TypeContent.unknow;
		articleDefinition = new MediaArticleDescription();
		// Starts at the root, with no history and an empty current URL.
		InitHistoryStack("");
	}

	/**
	 * Drops the whole history and makes the given URL the current level, so IsRootList is true
	 * afterwards.
	 */
	public void InitHistoryStack(String _curURLListFiles) {
		HistoryListURL = null;
		currentURLListFiles = _curURLListFiles;
	}

	// Обработчик загрузки статьи
	public void Parse(MediaArticle.OnLoadArticle _interface) {

	}

	@SuppressLint("NewApi")
	protected void RunParceTask(AsyncTask<Void, Void, Integer> curTask) {
		// executeOnExecutor with the thread pool lets parse tasks run in parallel from Honeycomb
		// on; older releases only offer execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			curTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			curTask.execute();
	}

	/**
	 * True when there is no level to go back to, either because nothing was pushed yet or every
	 * pushed URL has been popped.
	 */
	public boolean IsRootList() {
		return (HistoryListURL == null) ? true : HistoryListURL.empty();
	}

	/**
	 * Pops until the stack is empty, so the result is the bottom entry, the first URL pushed;
	 * history [A, B, C] with C on top returns A and leaves the stack empty. Call only when
	 * IsRootList is false, since the first pop needs an entry.
	 */
	public String GetRootLevelList() {
		String result = HistoryListURL.pop();
		while (!HistoryListURL.empty()) {
			result = HistoryListURL.pop();
		}
		currentURLListFiles = result;
		return result;
	}

	/**
	 * Moves up one level: the top entry becomes the current URL and is returned.
	 */
	public String GetRootLevelUpList() {
		String result = HistoryListURL.pop();
		currentURLListFiles = result;
		return result;
	}

	// Добавляет текущий список файлов в историю
	public void GetNextLevelList(int position, String prevFolderStr,
			boolean addToStack, String url, MediaTypes.TypeContent _typeContent,
			MediaArticle.OnLoadListMedia _interface) {
		// With addToStack false, history and current URL stay as they are; otherwise the current
		// URL is saved first so GetRootLevelUpList can return to it, then url becomes current. The
		// other parameters are not read here.
		if (addToStack) {
			if (HistoryListURL == null)
				HistoryListURL = new Stack<String>();
			HistoryListURL.push(currentURLListFiles);
			currentURLListFiles = url;
		}

	}

	public String GetURLFolder(String folder) {
		return "";
	};

	/**
	 * Collects the URLContent of each photo in insertion order; Photos.Files is null until the
	 * first Add.
	 */
	public ArrayList<String> getGalleryURLList() {
		ArrayList<String> playlist = new ArrayList<>();
		for (int i = 0; i < Photos.Files.size(); i++)
			playlist.add(Photos.Files.get(i).URLContent);
		return playlist;
	}

	/**
	 * Sorts a valid element into a list by extension, and invalid elements are dropped. matches
	 * needs the whole string to equal one alternative and is case-sensitive, so "mp4" goes to
	 * Videos while "MP4" or "mp4x" fall through to Files.
	 */
	public void AddAutocheck(MediaElement curElement, String ext) {
		if (curElement.isValid()) {

			// The lists are checked in this order, and the first list that names ext as one of
			// its entries wins. Anything matching none of them goes to Files.
			if (ext.matches("avi|mp4|ts|mt|divx|mov|vob|mkv|flv|3gp|wmv|mpg|swf|rm|mpeg4|iso"))
				Videos.Add(curElement);
			else if (ext.matches("png|jpg|jpeg|bmp|tif|pcx|tga"))
				Photos.Add(curElement);
			else if (ext.matches("mp3|flac|ogg|wma|aac|mmf|m4a|wav"))
				Audio.Add(curElement);
			else if (ext.matches("fb2|txt|doc|pdf|rtf|djvu|epub"))
				Text.Add(curElement);
			else if (ext.matches("apk"))
				Application.Add(curElement);
			else
				Files.Add(curElement);
		}

	}

	/**
	 * Same sorting, with the extension taken from URLContent.
	 */
	public void AddAutocheck(MediaElement curElement) {
		if (curElement.isValid()) {
			AddAutocheck(curElement,
					Utils.getExtension(curElement.URLContent));
		}
	}

	/**
	 * One typed bucket of elements. Files stays null until the first Add or AddAll, so only Clear,
	 * IsEmpty and GetSize can be called before something is added.
	 */
	public class MediaListFiles {

		public MediaTypes.TypeContent typeContent;
		public ArrayList<MediaElement> Files;

		public MediaListFiles(MediaTypes.TypeContent _typeContent) {
			typeContent = _typeContent;
			Files = null;
		}

		public void Clear() {
			if (Files != null)
				Files.clear();
		}

		public void Add(MediaElement item) {
			if (Files == null)
				Files = new ArrayList<MediaElement>();

			try {
				// Path and drive separators become dots so the name stays a single file name; the
				// spaced forms are replaced before the bare ones so their spaces go too, e.g.
				// "Season 1 / Ep:2" becomes "Season 1.Ep.2". Percent escapes are then decoded, and
				// "+" turns into a space.
				item.filename = item.filename.replace(" / ", ".")
						.replace("/", ".").replace(" \\ ", ".")
						.replace("\\", ".").replace(":", ".");
				item.filename = URLDecoder.decode(item.filename, "UTF-8");
			} catch (Exception e) {
				// If decoding throws, the dot-replaced name is kept and the item is still added.
				e.printStackTrace();
			}
			Files.add(item);
		}

		public void AddAll(ArrayList<MediaElement> items) {
			if (Files == null)
				Files = new ArrayList<MediaElement>();
			// Same cleanup as Add for each item; an exception stops cleaning the rest, yet every
			// item is still appended below.
			try {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).filename = items.get(i).filename
							.replace(" / ", ".").replace("/", ".")
							.replace(" \\ ", ".").replace("\\", ".")
							.replace(":", ".");
					items.get(i).filename = URLDecoder.decode(
							items.get(i).filename, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Files.addAll(items);
		}

		public MediaElement Get(int i) {
			// An index past the end gives null rather than an exception.
			return (i < Files.size()) ? Files.get(i) : null;
		}

		public boolean IsEmpty() {
			return ((Files == null) || (Files.size() == 0));
		}

		public int GetSize() {
			return IsEmpty() ? 0 : Files.size();
		}

		/**
		 * Only records of type file are listed; folders are skipped.
		 */
		public ArrayList<String> GetListURL() {
			ArrayList<String> result = new ArrayList<>();
			for (MediaElement item : Files) {
				if (item.typeRecord == MediaTypes.TypeFile.file)
					result.add(item.URLContent);
			}
			return result;
		}

		/**
		 * position indexes Files, which counts folders too, while the result holds file URLs only,
		 * starting from that index.
		 */
		public ArrayList<String> GetListURL(int position) {
			ArrayList<String> result = new ArrayList<>();
			for (int i = position; i < Files.size(); i++) {
				if (Files.get(i).typeRecord == MediaTypes.TypeFile.file)
					result.add(Files.get(i).URLContent);
			}
			return result;
		}

		/**
		 * Same as GetListURL(int) but returns URLContentLite for each file.
		 */
		public ArrayList<String> GetListURLLite(int position) {
			ArrayList<String> result = new ArrayList<>();
			for (int i = position; i < Files.size(); i++) {
				if (Files.get(i).typeRecord == MediaTypes.TypeFile.file)
					result.add(Files.get(i).URLContentLite);
			}
			return result;
		}

		public ArrayList<String> GetListURLTorrent() {
			ArrayList<String> result = new ArrayList<>();
			for (MediaElement item : Files) {
				// Files with an empty torrent URL are left out.
				if ((item.typeRecord == MediaTypes.TypeFile.file)
						&& (!item.URLTorrent.equals("")))
					result.add(item.URLTorrent);
			}
			return result;
		}

		public ArrayList<String> GetListFilename() {
			ArrayList<String> result = new ArrayList<>();
			for (MediaElement item : Files) {
				if (item.typeRecord == MediaTypes.TypeFile.file)
					result.add(item.filename);
			}
			return result;
		}

	}

	public String GetUniqueUrl(String url) {
		return url;
	}

	public String ParceVKTitle(String embedURL, String alternateTitle) {
		// Fetches the embed page and takes the quoted value after "var video_title". If there is no
		// match or any error occurs, alternateTitle is returned unchanged.
		String html = Utils.GetHTML(embedURL,MediaConstants.USER_AGENT);
		Pattern p;
		try {
			// The quote class also accepts "|", and the greedy group runs to the last matching
			// quote on that line.
			p = Pattern.compile("var video_title = ['|\"](.+)?['|\"]", Pattern.MULTILINE);
			Matcher m = p.matcher(html);
			if (m.find())
				alternateTitle = URLDecoder.decode(m.group(1).trim(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return alternateTitle;
	}

	/**
	 * Takes the playlist URL between "playlistfile=" and "&repeat" in the flash vars, loads that
	 * feed and builds an element from its media:content URL and its title, with the media URL's
	 * extension appended. Null when either URL is empty or an exception is caught.
	 */
	public MediaElement GetRtdruEmbed(String flashvar) {
		String url = Utils.substringPart(flashvar, "playlistfile=","&repeat");
		if (!url.equals("")) {
			try {
				String source = Utils.GetHTML(url);
				MediaElement element = new MediaElement();
				element.URLContent = Utils.substringPart(source,
						"<media:content url=\"", "\"");
				element.filename = Utils.substringPart(source, "<title>",
						"</title>")
						+ "."
						+ Utils.getExtension(element.URLContent);
				element.format = "RTDRU";
				if (!element.URLContent.equals(""))
					return element;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Loads url and takes the video address from the page's html5 object; the name is title plus
	 * ".mp4". Null on an empty url, an empty result or an exception.
	 */
	public MediaElement GetTvcruEmbed(String title, String url) {		
		if (!url.equals("")) {
			try {
				String source = Utils.GetHTML(url);
				MediaElement element = new MediaElement();
				element.URLContent = Utils.substringPart(source,
						"html5 = {\"video\": \"", "\"");
				element.filename = title + ".mp4";
				element.format = "TVC.RU";
				if (!element.URLContent.equals(""))
					return element;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public MediaElement GetVideokubEmbed(String url) {	
		try {
			if (!url.equals("")) {
				MediaElement element = new MediaElement();
				String source = Utils.GetHTML(url);
				// The file value is URL-decoded before use; the name is the page's comment value
				// with the site suffix.
				element.URLContent = URLDecoder.decode(
						Utils.substringPart(source, "file:\"", "\""),
						"UTF-8");
				element.filename = Utils.substringPart(source, "comment:\"","\"") + " @ VideoKub.com";
				element.format = "VideoKub";
				if (!element.URLContent.equals(""))
					return element;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fetches the page with fixed User-Agent and Referer headers and returns its body, or null on
	 * any exception. It also sets an accept-all CookieManager as the JVM-wide default
	 * CookieHandler.
	 */
	public String GetMoonwalkHTML( String url) {
		String result =null;
		try {
			OkHttpClient client = new OkHttpClient();
			CookieManager cookieManager = new CookieManager();
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cookieManager);

			Request request = new Request.Builder().url(url)
					.addHeader("User-Agent", MediaConstants.USER_AGENT_EDGE)
					.addHeader("Referer","http://ofx.xyz/")
					.build();
			Response response = client.newCall(request).execute();
			result=response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * A page with a serial token is a series and yields one folder element per season; otherwise
	 * the single HLS stream is resolved. With seasons ["1","2"] and url ".../iframe", the folders
	 * are ".../iframe?season=1" and ".../iframe?season=2", titled title + ".Сезон 1" and so on.
	 */
	public ArrayList<MediaElement> GetMoonwalkEmbed(String title, String url) {
		ArrayList<MediaElement> result = new ArrayList<MediaElement>();
		try {
			if (!url.equals("")) {
				String html=GetMoonwalkHTML(url);
				String serialToken = Utils.substringPart(html,
						"serial_token: '", "'").trim();
				// A token that is empty or the literal text "null" counts as absent.
				if (!TextUtils.isEmpty(serialToken) && !serialToken.equals("null")) {
					String seasonsList = Utils.substringPart(html,"seasons: [", "]").trim();
					String[] seasons =seasonsList.split(",");
					for(String s: seasons) {
						String season=s.replace("\"", "");					
						MediaElement item = new MediaElement();
						if (url.contains("?"))
							item.folderURL = url + "&season=" + season;
						else
							item.folderURL = url + "?season=" + season;
						item.folderTitle = title + ".Сезон "+season;
						item.typeRecord = MediaTypes.TypeFile.folder;
						result.add(item);
					}			
				} else {
					String urlM3u8=getMoonwarlStreamUrl(url);
					if (!TextUtils.isEmpty(urlM3u8)) {
						MediaElement item = new MediaElement();
						// The id is the part of the URL between "video/" and "/iframe".
						item.id = Utils.substringPart(url, "video/", "/iframe");
						item.URLContent = urlM3u8;
						item.filename = title;
						item.format = "Moonwalk";
						item.typeLink = MediaTypes.TypeLink.hls_link;
						result.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Single-element form of the non-series branch above; null when no stream URL is found.
	 */
	public MediaElement GetMoonwalkEmbed_OLD(String title, String url) {		
		try {
			if (!url.equals("")) {
				String urlM3u8=getMoonwarlStreamUrl(url);
				if (!TextUtils.isEmpty(urlM3u8)) {
					MediaElement element = new MediaElement();
					element.id = Utils.substringPart(url, "video/", "/iframe");
					element.URLContent = urlM3u8;
					element.filename = title;
					element.format = "Moonwalk";
					element.typeLink = MediaTypes.TypeLink.hls_link;
					return element;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Resolves an iframe URL to an HLS stream URL with one client: the iframe page, the player
	 * script it references, a form POST to the manifests endpoint and, in the nested case, the
	 * manifest itself. Returns "" if nothing is resolved, or whatever result holds when a later
	 * step throws.
	 */
	public static String getMoonwarlStreamUrl( String iframeUrl) {
		String result="";
		try {
		
		OkHttpClient client = new OkHttpClient();
		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);

		Request request = new Request.Builder().url(iframeUrl)
						.addHeader("User-Agent", MediaConstants.USER_AGENT_EDGE)
						.addHeader("Referer","http://ofx.xyz/")
						.build();
		Response response = client.newCall(request).execute();
		String htmlIframe=response.body().string();
		
		
		String windowdot=Utils.substringPart(htmlIframe,"= '", "'");
		String videoToken = Utils.substringPart(htmlIframe,"video_token: '", "'").trim();
		String host = Utils.substringPart(htmlIframe,"host: '", "'").trim();
		String proto = Utils.substringPart(htmlIframe,"proto: '", "'").trim();
		String jsPart = Utils.substringPart(htmlIframe,"script src=\"", "\"");
		String partnerId = Utils.substringPart(htmlIframe,"partner_id:", ",").trim();
		String domainId = Utils.substringPart(htmlIframe,"domain_id:", ",").trim();
		
		// proto, host and the script path read from the iframe page are joined into the player
		// script URL.
		String jsUrl=proto+host+jsPart;
		
		request = new Request.Builder().url(jsUrl)
						.addHeader("User-Agent", MediaConstants.USER_AGENT_CHROME)
						.addHeader("Referer",iframeUrl)
						.build();
		String htmlJs=client.newCall(request).execute().body().string();
		
		
		// The key and two form field names come from the player script, so the POST form follows
		// whatever that script contains.
		String wmKeySource=Utils.substringPart(htmlJs,"mw_key:", ",mw_pid").replace("\"", "");
		String k1=Utils.substringPart(htmlJs,"n[\"", "\"");
		String k2=Utils.substringPart(htmlJs,"wm_pid:this.options.partner_id,", ":");
		
		// The form body joins k1=windowdot, mw_key, mw_pid and k2=domainId, then fixed flags.
		String s=k1+"="+windowdot;
		String s1="&mw_key="+wmKeySource;
		String s2="&mw_pid="+partnerId;
		String s3="&"+k2+"="+domainId;
		
		String postUrl=proto+host+"/manifests/video/"+videoToken+"/all";
		
		RequestBody body = RequestBody.create(
		     MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), 
		     s+s1+s2+s3+"&ad_attr=0&iframe_version=2.1&adb=true"
		);
		request = new Request.Builder().url(postUrl)
				.header("User-Agent", MediaConstants.USER_AGENT_EDGE)
				.header("X-Requested-With", "XMLHttpRequest")
				.post(body)
				.build();
		response = client.newCall(request).execute();
		if (response.isSuccessful()){
			JSONObject jsonReceived = new JSONObject(response.body().string());
			if (jsonReceived.has("manifest_m3u8")) {
				result=jsonReceived.getString("manifest_m3u8");
			} else {
				String root=jsonReceived.names().getString(0);
				result=((JSONObject)jsonReceived.get(root)).getString("manifest_m3u8");
				Headers responseHeaders = response.headers();		
				responseHeaders.get("Set-Cookie");
				Request request1 = new Request.Builder().url(result)
							.header("User-Agent", MediaConstants.USER_AGENT_EDGE)
							.header("X-Requested-With", "XMLHttpRequest")
							.get()
							.build();
				response = client.newCall(request1).execute();
				if (response.isSuccessful()){
					String m3u8Body=response.body().string();
					int pos=m3u8Body.lastIndexOf("http");
					if (pos>-1) {
						result=m3u8Body.substring(pos).trim();				
					}
				} else
					response.body().close();
			}
				
		} else
			response.body().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<String> ParceVKFromText(String html) {
		ArrayList<String> result = new ArrayList<String>();
		Pattern p = Pattern.compile(
				"\"(http|https)\\:\\/\\/(www\\.)?(vk|vkontakte).(com|ru).*?video_ext.+?\"",
				Pattern.MULTILINE);
		Matcher m = p.matcher(html);
		// A link in a tag's attribute has its "&" written as "&amp;" in the page text.
		while (m.find())
			result.add(m.group().replace("\"", "").replace("&amp;", "&"));
		return result;
	}

	/**
	 * Each YouTube iframe's src is passed to Utils.GetYoutubeMediaElement, and the elements it
	 * returns are appended through AddAll, which cleans their names.
	 */
	public void CheckYoutubeEmbed(Elements doc, MediaListFiles files) {
		Elements youtubeEmbed = doc.select("iframe[src*=youtube");

		if (!youtubeEmbed.isEmpty()) {
			for (int i = 0; i < youtubeEmbed.size(); i++) {
				files.AddAll(Utils.GetYoutubeMediaElement(Utils.SoupGetAttr(youtubeEmbed.get(i),"src")));
			}
		}
	}

}
