/*
 * Loads one article page in the background and fills the inherited MediaArticle fields: thumbnail,
 * cleaned title, description, key/value definitions, screenshots and at most one video link.
 * doInBackground returns 0 on success, and 1 on a non-200 status or on any exception outside the
 * inner video block. onPostExecute passes that code to AfterParce on the UI thread. Errors while
 * resolving the video are only printed, so the rest of the article still counts as loaded.
 */
package com.dordetro.lmplus;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class UAKINO_Article extends MediaArticle{


	public UAKINO_Article(MediaStructure.Server _server, String _id){
		super(_server,  _id);
		id = _id;
	}

	@Override
	public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) {
	    
        RunParceTask(new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            	}

            @Override
            protected Integer doInBackground(Void... unused) {
            	try {
            		
					// The page URL is built from server and id, so id must be set before Parse
					// runs.
					Connection connect = Utils.JsoupConnect(server.GetArticleUrl(id));
					Connection.Response response = connect.execute();
					
					// A non-200 status returns 1 before any field is written.
					if(connect.response().statusCode() != 200) return 1;
					Document doc = response.parse();
					
					// The size token in the image URL is swapped for a larger one, so
					// "…cover-120…" becomes "…cover-306…".
					thumb_url = Utils.SoupGetAttr(doc.select("meta[property=og:image]").first(), "content").replace("cover-120", "cover-306");
					// Strips several fixed words from the heading, two of them in both
					// capitalisations, then trims the spaces they leave. replace is
					// case-sensitive, so any other spelling stays in the title.
					title = Utils.SoupGetText(doc.select("h1").first()).replace("фильм", "").replace("Фильм", "").replace("смотреть", "").replace("онлайн","").replace("Смотреть","").trim();
					description = Utils.SoupGetText(doc.select("div[id=media_description]").first());
					
					typeContent = MediaTypes.TypeContent.video;
					
					Elements adef = doc.select("ul.media_info > li");
					// Starts at index 1, so the first list entry is always skipped. For example, 5
					// entries give at most 4 definitions, and a pair with an empty key or value is
					// dropped.
					for(int i = 1; i < adef.size(); i++){
						String key = Utils.SoupGetText(adef.get(i).select("span").first());
						String value = Utils.SoupGetText(adef.get(i).select("i").first());
						if (!key.equals("") && !value.equals("")) articleDefinition.Add(key, value);
					}
					
					Elements photos = doc.select("ul.screenshots > li");
					// Also skips the first screenshot entry and keeps only elements that pass
					// isValid.
					for(int i = 1; i < photos.size(); i++){
						MediaElement curElement = new MediaElement();
						curElement.URLContent = Utils.SoupGetAttr(photos.get(i).select("a").first(),"href");
						curElement.URLThumb = Utils.SoupGetAttr(photos.get(i).select("img").first(),"src");
						if(curElement.isValid()) Photos.Add(curElement);
					}
					
					String PlayerURL = Utils.SoupGetAttr(doc.select("meta[property=og:video]").first(), "content");
					if(!PlayerURL.equals("")){
					 try{
						// The video id is the text after "?mid=" in the og:video URL. An empty id
						// means no player request is made.
						String idVideo = Utils.substringAfter(PlayerURL, "?mid=");
						if (!TextUtils.isEmpty(idVideo)) {
						    // the player page holds the direct video link in "file: '...'"
						    String url = Utils.substringPart(Utils.GetHTML("https://api.yadoma.tv/ifr_player.php?mid=" + idVideo + "&type=html5&r=core"), "file: '", "'").trim();
						    if (!TextUtils.isEmpty(url)) {
						        if (url.startsWith("//")) url = "http:" + url;
						        MediaElement curElement = new MediaElement();
						        curElement.URLContent = url;
						        // The download name is the cleaned title plus ".mp4".
						        curElement.filename = title + ".mp4";
						        if(curElement.isValid()) Videos.Add(curElement);
						    }
						}
						
					 }catch(Exception e){
						 // Swallowed here, so the task still returns 0 with no video added.
						 e.printStackTrace();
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
					// Only a default branch exists, so every result code reaches the listener.
					switch (result){
					default:
						loadArticleListener.AfterParce(result);
					}
            	}
			}
        );

    }
}
