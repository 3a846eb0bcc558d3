/*
 * Loads an anime article page in a background task and fills thumbnail, title, description,
 * definition pairs from two page layouts, reviews and photos. Video entries are gathered from
 * YouTube embeds and from vk or sibnet links found in three page layouts. Each link becomes a
 * folder whose contents are produced by GetDataVK or GetDataSibnet through a provider listener. If
 * no files were found, option or iframe embeds are collected and passed to ProcessEmbeds. The task
 * returns 0 or 1, and onPostExecute forwards it to the listener.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class Article_ANIBOX extends MediaArticleFolders
{
	/**
	 * Used only to build the review adapter.
	 */
	Context ctx;
	
	public Article_ANIBOX(Context _ctx,MediaStructure.Server _server,String _id) 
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
	            	
					thumb_url=Utils.SoupGetAttr(doc.select("img.poster").first(), "src");
	            	
	            	title=Utils.SoupGetText(doc.select("h1").first());
	            	description=Utils.SoupGetText(doc.select("span14").first(),true);
	            	typeContent=MediaTypes.TypeContent.video;
	            	
	            	Elements adef=doc.select("div[style=text-align: left;] div");
	            	// The loop starts at 1, so the first matched div is skipped. The key is the
	            	// span in the first font tag and the value is the second font tag. Pairs with
	            	// an empty side are dropped.
	            	for(int i=1;i<adef.size();i++)
	            	{
	            		String key=Utils.SoupGetText(adef.get(i).select("font:eq(0) span").first());
	            		String value=Utils.SoupGetText(adef.get(i).select("font:eq(1)").first());

	            		if(!key.equals("") && !value.equals(""))
	            			articleDefinition.Add(key, value);	
	            	}
	            	adef=doc.select("div[align=left]");
	            	// A second layout: bold span as key, second span as value. It also starts at
	            	// index 1.
	            	for(int i=1;i<adef.size();i++)
	            	{
	            		String key=Utils.SoupGetText(adef.get(i).select("b span").first());
	            		String value=Utils.SoupGetText(adef.get(i).select("span:eq(1)").first());

	            		if(!key.equals("") && !value.equals(""))
	            			articleDefinition.Add(key, value);
	            	}
	            	
					Elements review_items=doc.select("div.comEnt");
					if(!review_items.isEmpty())
					{
						ArrayList<MediaReview> resultList=new ArrayList<MediaReview>();
						
						// Every comment block is added without filtering. The review text comes
						// from span.Size9 and the title from the bold link inside it.
						for (Element item : review_items)
						{
							MediaReview curItem=new MediaReview();
							curItem.review=Utils.SoupGetText(item.select("span.Size9").first(),true);
							curItem.title=Utils.SoupGetText(item.select("span.Size9 a b").first());
							resultList.add(curItem);
						}	
						reviewAdapter=new MediaReviewAdapter(ctx,"",resultList,0,null);
					}
							
					// Фото
					Elements photos=doc.select("td.eMessage img");
					
					for(int i=0;i<photos.size();i++)
					{
						MediaElement curElement=new MediaElement();
						curElement.URLContent=Utils.SoupGetAttr(photos.get(i),"src");
						curElement.URLThumb=curElement.URLContent;				
						if(curElement.isValid())
							Photos.Add(curElement);	
					}
					
					// Провайдеры для прямых ссылок
					MediaElementProviderListener vkListener=new MediaElementProviderListener()
					{
						// Hands the folder's URL to GetDataVK, which returns the folder's
						// contents; the sibnet listener below does the same with GetDataSibnet.
						@Override
						public MediaElementFolder GetData(String URL) 
						{
							return GetDataVK(URL);
						}			
					};	
					MediaElementProviderListener sibnetListener=new MediaElementProviderListener()
					{
						@Override
						public MediaElementFolder GetData(String URL) 
						{
							return GetDataSibnet(URL);
						}			
					};					
							
					// Видео
					// Эмбеды
					MediaListFiles youtubeVideos=new MediaListFiles(MediaTypes.TypeContent.video);
					// Every body element is scanned for YouTube embeds, and the list is added only
					// when it received files.
					CheckYoutubeEmbed(doc.body().select("*"), youtubeVideos);
					if(youtubeVideos.Files!=null)
						dirs.AddFile(youtubeVideos);
					
					// Прямые
					Elements listSeries=doc.select("a[onclick^=vidLoc]");
					if(!listSeries.isEmpty())
					{
						for(int i=0;i<listSeries.size();i++)
						{
											
							String urlContent=Utils.substringPart(Utils.SoupGetAttr(listSeries.get(i), "onclick"),"vidLoc('","'");
							if(urlContent.startsWith("//"))
				            	urlContent="http:"+urlContent;
				            
							String titleContent=Utils.SoupGetText(listSeries.get(i),true);
							
			            	// "vk" is tested before "sibnet", and links matching neither are
			            	// ignored.
			            	if(urlContent.contains("vk"))
			            		dirs.AddFolder(titleContent,"источник: vkontakte",urlContent,vkListener);
			            	else if(urlContent.contains("sibnet"))
			            		dirs.AddFolder(titleContent,"источник: sibnet",urlContent,sibnetListener);									
	              }
					}
					
					listSeries=doc.select("div[id=msg] h3");
					if(!listSeries.isEmpty())
					{
						// Headings and p[id] blocks are paired by index. A heading with no
						// matching p gets an empty URL and is then dropped because it matches
						// neither source.
						Elements listURL=doc.select("div[id=msg] p[id]");
						for(int i=0;i<listSeries.size();i++)
						{
							String titleContent=Utils.SoupGetText(listSeries.get(i),true);
							String urlContent="";
							if(i<listURL.size())
								urlContent=Utils.SoupGetText(listURL.get(i));	
							Log.w("ANIBOX",titleContent+":"+urlContent);
			            	if(urlContent.contains("vk"))
			            		dirs.AddFolder(titleContent,"источник: vkontakte",urlContent,vkListener);
			            	else if(urlContent.contains("sibnet"))
			            		dirs.AddFolder(titleContent,"источник: sibnet",urlContent,sibnetListener);									
						}
					}					
					
					
					listSeries=doc.select("div.splCont:has(a.splLink)");
					if(!listSeries.isEmpty())
					{
						for(int i=0;i<listSeries.size();i++)
						{
							MediaElementFolder fileSeries=new MediaElementFolder();
						
							// Match 0 is skipped. With 4 matches a series folder holds up to 3
							// translations and shows the count 3.
							Elements subSeries=listSeries.get(i).select("div:has(a.splLink)");
							
							// Series are numbered from 1 by block position.
							String titleSeries="Серия "+(i+1);
							
							for(int j=1;j<subSeries.size();j++)
							{
								Element file=subSeries.get(j);
								
								String urlContent=Utils.SoupGetAttr(file.select("iframe").first(),"src");
								String titleContent=Utils.SoupGetText(file.select("a").first());
								
				            	// vk entries get an empty description, and sibnet entries get
				            	// "series - translation".
				            	if(urlContent.contains("vk"))
				            		fileSeries.AddFolder(titleContent,"",urlContent,vkListener);
				            	else if(urlContent.contains("sibnet"))
				            		fileSeries.AddFolder(titleContent,titleSeries+" - "+titleContent,urlContent,sibnetListener);									

							}
							fileSeries.folderParent=dirs;
							dirs.AddFolder(titleSeries,"Переводов: "+(subSeries.size()-1),fileSeries);
						}
					}
					
					// The fallback runs only when the steps above added nothing to dirs. Option
					// values naming youtube, vk or sibnet come first, using the option text as
					// title. Only if no such option exists are iframes from the listed hosts used,
					// titled with the article title.
					if(dirs.Files.size()==0)
					{					
						ArrayList<MediaElementEmbedItem> listEmbed=new ArrayList<MediaElementEmbedItem>();
						Elements list=doc.select("option[value~=.+(youtube|vk|sibnet).+]");
						if(!list.isEmpty())
						{
							for(int i=0;i<list.size();i++)
								listEmbed.add(new MediaElementEmbedItem(Utils.SoupGetText(list.get(i)), Utils.SoupGetAttr(list.get(i),"value")));
						}
						else
						{
							Elements singleEmbeds=doc.select("iframe[src~=.+(youtube|/vk|sibnet|tvc|videokub|dailymotion|streamguard|moonwalk|moviki).+]");
							if((singleEmbeds!=null) && (singleEmbeds.size()>0))
							{							
								for(int i=0;i<singleEmbeds.size();i++)
								{	
									listEmbed.add(new MediaElementEmbedItem(title,Utils.SoupGetAttr(singleEmbeds.get(i), "src")));
								}
							}			
						}
						
						ProcessEmbeds(title,listEmbed);
					}
					
					// Runs after every video source has been added to dirs.
					BuildStructureFiles();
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
}
