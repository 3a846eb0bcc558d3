/*
 * Loads a video article page in a background task and fills the fields inherited from
 * MediaArticleFolders: thumbnail, title, description, definition pairs, reviews and a folder tree
 * of file links. The file list comes from a player page whose id is cut out of the article HTML. A
 * JSON playlist there gives one folder per entry, and otherwise a flat file list becomes the root.
 * ParceFiles turns each "~"-separated link string into file entries. The task returns 0 on success
 * and 1 on a non-200 response or any exception, and onPostExecute passes it to the listener.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Article_911 extends MediaArticleFolders
{
	/**
	 * Used only to build the review adapter.
	 */
	Context ctx;
	
	public Article_911(Context _ctx,MediaStructure.Server _server,String _id) 
	{
		super(_server,_id);
		id=_id;		
		ctx=_ctx; 
	}

	@Override
	public void Parse(final MediaArticle.OnLoadArticle loadArticleListener) 
	{
		RunParceTask(new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}
			@Override
            protected Integer doInBackground(Void... u) 
            {
				try
				{
					Connection connect=Utils.JsoupConnect(server.GetArticleUrl(id));
					Connection.Response response = connect.execute();
	            	// A non-200 status returns 1 before any field is filled.
	            	if(connect.response().statusCode()!=200) 
	            		return 1;
	            	Document doc = response.parse();
	            	
					thumb_url=Utils.SoupGetAttr(doc.select("a[data-target-name=PLAY_CARD_POSTER] img").first(), "src");
	            	
	            	title=Utils.SoupGetText(doc.select("h1").first());
	            	description=Utils.SoupGetText(doc.select("span[itemprop=description").first(),true);
	            	typeContent=MediaTypes.TypeContent.video;
	            	
	            	// Each row's key is its first span. Its value is its links joined with commas,
	            	// or the row's whole text when it has no links. Rows with an empty key or
	            	// value are skipped.
	            	Elements def=doc.select("div.line.caps");
	            	for(int i=0;i<def.size();i++)
	            	{
	            		String key=Utils.SoupGetText(def.get(i).select("span").first());
	            		String value=Utils.SoupGetGroupText(def.get(i).select("a"),",");
	            		if(value.equals(""))
	            			value=Utils.SoupGetText(def.get(i));
            			
	            		if(!key.equals("") && !value.equals(""))
	            			articleDefinition.Add(key, value);
	            	}
	            	
					Elements review_items=doc.select("div.fos_comment_comment_show");
					// Comments with empty text are dropped, so the adapter can hold an empty list
					// when every comment block lacks text.
					if(!review_items.isEmpty())
					{
						ArrayList<MediaReview> resultList=new ArrayList<MediaReview>();
						for (Element item : review_items)
						{
							MediaReview curItem=new MediaReview();
							curItem.title=Utils.SoupGetText(item.select("span.author_name").first()).trim();
							curItem.review=Utils.SoupGetText(item.select("p").first()).trim();
							if(!curItem.review.equals(""))
								resultList.add(curItem);
						}	
						reviewAdapter=new MediaReviewAdapter(ctx,"",resultList,0,null);
					}
					
					// Видео
					String idPlayer=Utils.substringPart(doc.html(),"/ajax/get_player/","'");
					// The player id is the text between "/ajax/get_player/" and the next single
					// quote in the raw HTML. Without it no files are added and BuildStructureFiles
					// is not called.
					if(!idPlayer.equals(""))
					{	
		            	HashMap<String,String> header=new HashMap<String,String>();
		            	header.put("Accept-Language","ru-RU,ru;q=0.8,en-US;q=0.5,en;q=0.3");		            	
						String playerSource=Utils.GetHTMLWithHeader("http://911.to/ajax/get_player/"+idPlayer,header);
						header.clear();
						
						String playlist=Utils.substringPart(playerSource,"'pl': '","'");
						// Playlist form: each JSON entry's "comment" names a folder. Its "file"
						// value, with square brackets removed, is parsed into files whose parent
						// is dirs.
						if(!playlist.equals(""))
						{
							JSONObject jsonPlaylist=new JSONObject(playlist);
							JSONArray jsonFiles=jsonPlaylist.getJSONArray("playlist");
							for(int i=0;i<jsonFiles.length();i++)
							{
								String titleItem=jsonFiles.getJSONObject(i).getString("comment");														
								dirs.AddFolder(titleItem,"",ParceFiles(title+"."+titleItem, jsonFiles.getJSONObject(i).getString("file").replace("[", "").replace("]", ""),true));	
							}
						}
						else
						{
							// Without a playlist, the text between "'file': '[" and "]" is read as
							// one flat list and set as the root.
							String files=Utils.substringPart(playerSource ,"'file': '[", "]");
							SetRoot(ParceFiles(title, files,false));
						}
						BuildStructureFiles();
					}					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return 1;
				}
				return 0;
            }
           	@Override
           	protected void onPostExecute(Integer result)
           	{
           		switch(result)
           		{
           		}
   				// The listener receives 0 on success or 1 on failure.
   				loadArticleListener.AfterParce(result);
   			}		
		});
	}

	/**
	 * Splitting on "~" means "a~~b" yields three pieces, and the empty middle one is skipped. A
	 * piece is also skipped when substringLastFrom finds nothing after the last '/'.
	 */
	public MediaElementFolder ParceFiles(String prefix,String files,boolean flagLevelUp)
	{
		MediaElementFolder result=new MediaElementFolder();
		// Only playlist folders are linked back to dirs. The flat root list gets no parent.
		if(flagLevelUp)
			result.folderParent=dirs;
		
		String[] filesArray=files.split("~");
		for(int i=0;i<filesArray.length;i++)
		{
			if(!filesArray[i].equals(""))
			{
				String suffix=Utils.substringLastFrom(filesArray[i],'/');
				if(!suffix.equals(""))
				{
					String format=Utils.substringTo(suffix,'.');
					// Each entry is titled prefix + "." + the text after the last '/' of its link.
					result.AddFile(prefix+"."+suffix,"",format,"",filesArray[i],"","",MediaTypes.TypeLink.file_link);
				}
			}
		}				
		return result;
	}	
}
