/*
 * Builds one article from a media site page. Parse runs on a background task: it fills the title,
 * thumbnail, comment count, description, vote counts, content kind and photos, and creates a paged
 * review adapter when a review link exists. It then loads the root folder listing and passes it to
 * GetFiles. GetFiles turns a folder listing page into a MediaListFiles list of folders or files
 * and stores it in the field that matches the content kind. GetNextLevelList loads a deeper folder
 * in the same way. For video it first records the chosen entry's format in curTypeFormat, which
 * GetFiles then uses to filter file items.
 */
package com.dordetro.lmplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaReview;
import com.dordetro.mediamodel.MediaReviewAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FSUA_Article extends MediaArticle {

	/**
	 * Supplies BaseURL, from which GetURLFolder builds every folder listing address.
	 */
	MediaStructure.Server serverFSUA;
	Context ctx;
	/**
	 * Host prefix put in front of download hrefs and review paths read from the page.
	 */
	String FSTO;
	
	 public FSUA_Article (Context _ctx, MediaStructure.Server _server, String _id) {
    	super (_server, _id);
    	id = _id; 
    	serverFSUA = _server;
    	ctx = _ctx;
    	checkRealTypeContent = true;
    	FSTO ="http://fs.life";
    }

	/**
	 * Format filter for file items. An empty value means no filter. GetNextLevelList sets it for
	 * video and GetFiles reads it. It keeps its value across calls until the next video
	 * navigation.
	 */
	String curTypeFormat = ""; 
	
	/**
	 * Always returns 0; the built list is stored in a field rather than returned. A page that has
	 * folder items gives a folder list; otherwise it gives a file list.
	 */
	public int GetFiles(Document doc, MediaTypes.TypeContent _typeContent) {
	   
		Elements files;
		MediaListFiles curMediaListFiles = new MediaListFiles(_typeContent);
    	// Below the root, entry 0 is a level_up item, so positions in the list are shifted by one.
    	if (!IsRootList()) {
    		MediaElement levelup = new MediaElement();
    		levelup.typeRecord = MediaTypes.TypeFile.level_up;
    		curMediaListFiles.Add( levelup ); 
    	}  
        
    	// If translation folders are nested in language folders, the page is at translation level
    	// and only those items are listed. Otherwise every li.folder is used. The flag also
    	// chooses the description source below.
    	files = doc.select("li.folder.folder-language li.folder.folder-translation");
    	boolean flagIncludeFiles = files.size()>0;
    	if (flagIncludeFiles) files = doc.select("li.folder.folder-translation");  
    	else files = doc.select("li.folder");  
    	if (files.size()>0) {
    		for(int i=0;i<files.size();i++) {
    			Element curItem = files.get(i);
    			Elements typeFormats = curItem.select("a.material-video-quality");
    			
    			// Each quality link becomes its own folder entry. All such entries share the
    			// item's parent_id, take their format from the link's name attribute and add the
    			// link text to the title.
    			if (typeFormats.size()>0) {
    				// Если указан несколько разновидностей много уровневых папок
    				for (int f=0; f<typeFormats.size(); f++) {
            			MediaElement curElement = new MediaElement();
                        curElement.format = Utils.SoupGetAttr(typeFormats.get(f), "name");
                        
            			String rel = Utils.SoupGetAttr(curItem.select("a.title").first(),"rel"); 
            			// Pulls the folder id out of the rel text between the parent_id marker and
            			// the closing quote, for use in GetURLFolder.
            			rel = Utils.substringPart (rel, "parent_id: '", "'");
             			
            			curElement.typeRecord = MediaTypes.TypeFile.folder; 
                     	curElement.folderURL = GetURLFolder(rel);  
                     	curElement.folderTitle = curItem.select("a").first().text() + " - " + Utils.SoupGetText(typeFormats.get(f));
                        // At translation level the description is the date span. Otherwise it is
                        // the text of all spans joined with " / ".
                        curElement.folderDescription = flagIncludeFiles 
                     		?	Utils.SoupGetText(curItem.select("span.material-date").first()):	Utils.SoupGetGroupText (curItem.select("span"), " / ");
                     	curMediaListFiles.Add( curElement );  	
    				}
    			}
    			else {
                	MediaElement curElement = new MediaElement();
                	
        			String rel = Utils.SoupGetAttr(curItem.select("a.title").first(),"rel"); 
        			rel = Utils.substringPart (rel, "parent_id: '", "'");
         			
                	curElement.typeRecord = MediaTypes.TypeFile.folder; 
                 	curElement.folderURL = GetURLFolder(rel);  
                 	curElement.folderTitle = curItem.select("a").first().text();
                    curElement.folderDescription = Utils.SoupGetGroupText (curItem.select("span"), " / "); 
                 	curMediaListFiles.Add( curElement );  	
               	}
    	
    	}
    	} else {
    		// File branch. With curTypeFormat "hd" the selector becomes "li.b-file-new.hd"; with
    		// an empty value it is "li.b-file-new".
    		files = doc.select("li.b-file-new" + (curTypeFormat.equals("")?"":"." + curTypeFormat)); 
    		for(int i=0;i<files.size();i++) {
    			Element curItem = files.get(i);
                MediaElement curElement = new MediaElement();
                curElement.typeRecord = MediaTypes.TypeFile.file; 
                curElement.URLContent = FSTO + Utils.SoupGetAttr(curItem.select("a.b-file-new__link-material-download").first(),"href"); 
                
                // Tests the article-wide typeContent set in Parse, not the _typeContent argument.
                if (typeContent == MediaTypes.TypeContent.video) {
                	int pos = curElement.URLContent.lastIndexOf("/");
                	if (pos > -1) {
                		// Example: a URL ending in "/dl/123/name.avi" becomes ".../dl/123.mp4",
                		// then ".../playvideo/123.mp4?json_link" is requested.
                		String tmpUrl = curElement.URLContent.substring(0, pos) + ".mp4";
		            	// A blocking network request for each file, so GetFiles must run off the
		            	// main thread. Both callers run it inside doInBackground.
		            	String content = Utils.GetHTML(tmpUrl.replace("/dl/", "/playvideo/")+"?json_link");
		                // Takes the first quoted value after :" in the response and turns escaped
		                // \/ back into /.
		                curElement.URLContentLite = Utils.substringPart(content, ":\"","\"").replace("\\/","/");     
                	}
          
                }
                         
                curElement.filename = Utils.getFilenameFromUrl(curElement.URLContent);   
                curElement.filesize = Utils.SoupGetText(curItem.select("span.b-file-new__link-material-size").first()); 
                
                curMediaListFiles.Add(curElement);
            }
    	}
    	// Stores the list in the field chosen by _typeContent. A kind that is not listed is built
    	// and then dropped.
    	switch (_typeContent)   {
    	case video: 
    		Videos = curMediaListFiles; 
    		break;
    	case audio: 
    		Audio = curMediaListFiles; 
    		break;
    	case text: 
    		Text = curMediaListFiles; 
    		break;
    	case application: 
    		Application = curMediaListFiles; 
    		break;
    	case unknow: 
    		Files = curMediaListFiles; 
    		break;
    	default: break; 
    	}
    	return 0;
    	
	}
	
    @Override
    public void Parse(final OnLoadArticle loadArticleListener) {
        AsyncTask<Void, Void, Integer> parce_task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {            	
            }
 
			@Override
            protected Integer doInBackground(Void... params) {
            
				try {  
					
					Connection connect_jsoup = Utils.JsoupConnect(server.GetArticleUrl(id));
					Connection.Response response =  connect_jsoup.execute();
			
				    if (connect_jsoup.response().statusCode() != 200) 
				    	return 1;
				    
                    Document doc = response.parse();                
                    
                    String reviewID = Utils.SoupGetAttr(doc.select("a.b-item-material-comments__button").first(),"href");
                    if (!TextUtils.isEmpty(reviewID)) {
                    	// Turns the review link into its list endpoint. The {s} placeholder and a
                    	// page step of 9 are handed to MediaReviewAdapter, which loads through
                    	// FSUA_OnParceListener.
                    	reviewID = reviewID.replace("review", "review/list");
                        reviewAdapter = new MediaReviewAdapter (ctx, FSTO+ reviewID +"?loadedcount={s}", null, 0, FSUA_OnParceListener);
                        reviewAdapter.SetIncPage( 9 );
                    }

                    thumb_url = Utils.SoupGetAttr(doc.select("link[rel=image_src]").first(),"href");
                    if (thumb_url.startsWith("//"))
                    	thumb_url = "http://".concat(thumb_url.replace("//", ""));
                    
                    // Falls back through three selectors until one gives a non-empty title.
                    title = Utils.SoupGetText(doc.select("span[itemprop=name]").first()).trim();
                    if (TextUtils.isEmpty(title)) {
                    	title = Utils.SoupGetText(doc.select("div.head__title").first(),true).trim();
                    	if (TextUtils.isEmpty(title)) {
                    		title = Utils.SoupGetText(doc.select("div.b-tab-item__title-inner").first(),true).trim();
                    	}
                    }
                    
                    try {
                        // Text such as "(12)" becomes 12. A missing element or non-numeric text
                        // leaves 0.
                        comments = Integer.parseInt(Utils.SoupGetText(doc.select("p.reviews-count").first()).replace("(", "").replace(")", ""));
                    } 
                    catch (Exception e) {comments = 0;}
             
                    description = Utils.SoupGetText(doc.select("p.item-decription").first());
                    String rating = Utils.SoupGetText(doc.select("div.b-tab-item__vote-value.m-tab-item__vote-value_type_yes").first());
                    // Vote counts are added only when present and not "0".
                    if (!rating.equals("") && !rating.equals("0"))
                    	articleDefinition.Add("Нравится:", rating);
                    rating = Utils.SoupGetText(doc.select("div.b-tab-item__vote-value.m-tab-item__vote-value_type_no").first());
                    if (!rating.equals("") && !rating.equals("0"))
                    	articleDefinition.Add("Не нравится:", rating);

                    // The content kind comes from the selected menu link. Video keywords are
                    // tested first. If none of the keywords match, the kind stays unknow.
                    typeContent = MediaTypes.TypeContent.unknow;
                    String typeC = Utils.SoupGetAttr(doc.select("a.m-header__menu-section-link_state_selected").first(),"href"); 
                    if (typeC.contains("video") 
                    		|| typeC.contains("films") 
                    		|| typeC.contains("serials") 
                    		|| typeC.contains("cartoons")
                    		|| typeC.contains("cartoonserials")
                    		|| typeC.contains("tvshow")
                    		) {
                    	typeContent = MediaTypes.TypeContent.video;
                    } else if (typeC.contains("audio"))  typeContent = MediaTypes.TypeContent.audio;
                    else if (typeC.contains("texts"))	 typeContent = MediaTypes.TypeContent.text;
                    else if (typeC.contains("games"))	 typeContent = MediaTypes.TypeContent.application;
                 
                    Elements photos = doc.select("a.item[href=#]");
                    // Starts at index 1, so the first matching element is skipped.
                    // Protocol-relative links get "http:" and only isValid elements are kept.
                    for(int i=1;i<photos.size();i++) {
                        MediaElement curElement = new MediaElement();
                        curElement.URLContent = Utils.SoupGetAttr(photos.get(i),"rel");
                        if (curElement.URLContent.startsWith("//"))
                        	curElement.URLContent = "http:" + curElement.URLContent;
                        curElement.URLThumb = curElement.URLContent;
                        if (curElement.isValid())
                        	Photos.Add(curElement);
                    }
                    
                    // Seeds the navigation history with the root folder URL before its files are
                    // parsed.
                    String listFilesURL = GetURLFolder("");
                    InitHistoryStack(listFilesURL);
                    
                    Connection connect_folder = Jsoup.connect(listFilesURL);
                    Connection.Response response_folder = connect_folder.execute();
                   	    
                    // A non-200 folder response leaves the file lists empty, but Parse still
                    // reports 0.
                    if (connect_folder.response().statusCode() == 200) {   
                    	Document folder = response_folder.parse();
                    	GetFiles(folder, typeContent);
                    }
                    
            } catch (Exception e) { e.printStackTrace(); return 1; }
 
            return 0;
            }
 
            @Override
            protected void onPostExecute(Integer result) {
            
                switch (result) {
                case 0:
                	break;
                default: break;
                }
                loadArticleListener.AfterParce(result);
            }
        };
 
        RunParceTask(parce_task);
 
    }

@Override
public String GetURLFolder(String folder){
    return serverFSUA.BaseURL + id + "?ajax&download=1&view=1&blocked=0&folder_quality=null&folder_lang=null&folder_translate=null&folder="  
    		+ (TextUtils.isEmpty(folder) ? "0" : folder);
}   

	@Override
	public void GetNextLevelList(int position, String prevFolderStr, boolean addToStack, final String url, final MediaTypes.TypeContent curTypeContent, final OnLoadListMedia loadListMediaListener) {
		
		// The base class runs first. After that, position is used to read the chosen entry's
		// format from Videos.
		super.GetNextLevelList(position, prevFolderStr, addToStack, url, curTypeContent, loadListMediaListener);
		
		// For other content kinds, curTypeFormat keeps whatever value it had before.
		if (curTypeContent == MediaTypes.TypeContent.video) curTypeFormat = Videos.Get(position).format;
		
  		AsyncTask<Void, Void, Integer> parce_task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {            	
            }
 
            @Override
            protected Integer doInBackground(Void... params) {
            	try {	
    		    	Connection connect_folder = Utils.JsoupConnect(url);
            		Connection.Response response_folder = connect_folder.execute();
            		
                   	if (connect_folder.response().statusCode() != 200) 
                   		return 1;
                   	
                   	Document folder = response_folder.parse();
                   	GetFiles(folder, curTypeContent);
                   	
              } catch (Exception e) { e.printStackTrace(); return 1; }
 
            return 0;
            }
 
            @Override
            protected void onPostExecute(Integer result) {
            switch (result) {
            case 0:
              break;
            default: 
              break;
            }
            // Reports 0 when the folder was parsed, and 1 on a non-200 status or an exception.
            loadListMediaListener.AfterParce(result);
            }
        };
        parce_task.execute();
    }
	
	
	
	
	
	@SuppressLint("NewApi")
	MediaReviewAdapter.OnParceListener FSUA_OnParceListener = new MediaReviewAdapter.OnParceListener() {
		@Override
		public void OnParce(final MediaReviewAdapter reviewAdapter) {
	        AsyncTask<String, Void, ArrayList<MediaReview>> curTask = new AsyncTask<String, Void, ArrayList<MediaReview>>() {
		         @Override
		         protected ArrayList<MediaReview> doInBackground(String... params) {	
		                ArrayList<MediaReview> resultList = null;
		        		try {  
					    	Connection connect = Utils.JsoupConnect(params[0]);		    
							Connection.Response response =  connect.execute();
							// A non-200 status or an IOException hands null to ProcessingParse. A
							// page with no itemscope blocks gives an empty list.
							if (connect.response().statusCode() == 200) {
							    Document doc = response.parse();
							    Elements items = doc.select("div[itemscope]");
							    resultList =  new ArrayList<MediaReview>();
							    for(Element item: items) {
							    	MediaReview curItem = new MediaReview ();
		                		    curItem.title = Utils.SoupGetText(item.select("span[itemprop=reviewer]").first()).trim();
		                		    curItem.info = Utils.SoupGetText(item.select("time[itemprop=dtreviewed]").first()).trim();
		                		    curItem.review = Utils.SoupGetText(item.select("div.b-item-material-comments__item-text").first()).trim();
		                		    resultList.add(curItem);
							    }
							}

				       } catch (IOException e) { e.printStackTrace(); } 
		             
		               return resultList;
		         }
	        
		         @Override
		         protected void onPostExecute(ArrayList<MediaReview> result) {
		        	 reviewAdapter.ProcessingParse(result);
		         }
	        };
	        
	        String url = reviewAdapter.GetURL();
	        
   	     	// From HONEYCOMB on, the thread pool executor lets the review load run alongside other
   	     	// AsyncTasks. Older versions use plain execute.
   	     	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	     	{
	     	   curTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
	     	}
	     	else
	     	{
	     		curTask.execute(new String[] {url});
	     	}            

		}
	}; 	
	
	
	
	
	
}
