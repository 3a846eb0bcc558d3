/*
 * Loads one page of article previews, either a catalogue listing or search results, on a
 * background task and passes them to the base adapter. On the first run it also reads the site's
 * geo.region meta value from the home page and stores it lowercased in preferences under
 * "fs_region". Search mode and list mode use different selectors. Short mode keeps only id,
 * thumbnail and title (plus description in list mode). ProcessingResultParse receives 1 on a
 * request error or exception, 2 in search mode or when nothing valid was found, and 0 otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FSUA_MediaListAdapter extends MediaListAdapter {
 
	/**
	 * Chooses the search-results selectors instead of the poster-listing selectors.
	 */
	boolean isSearchMode;
	
    public FSUA_MediaListAdapter (Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener) {    	
    	super(context, MediaTypes.TypeServer.fsua, 0, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
    	isSearchMode = _isSearchMode;
    }
     
    @Override
    protected void ParcePage ( ) {
        final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();
        
        AsyncTask<Void, Void, Integer> parce_task = new AsyncTask<Void, Void, Integer>() {
	             @Override
	             protected void onPreExecute() {
	             // Runs on the UI thread before the request starts.
	             SetStateLoading();
	             }
 
	             @Override
	             protected Integer doInBackground(Void... params) {
	         	     RunInBackground (Thread.currentThread());	
	                 try {
	 	
     			    String domenFS = LazyMediaApplication.getInstance().GetSetting().domenFSTO;	
				 	SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx); 
				 	// The region is fetched only while the key is absent, so later pages skip this
				 	// extra request.
				 	if (!setting.contains("fs_region")) {
				 		String regionFS = Utils.substringPart(Utils.GetHTML(domenFS),"meta name=\"geo.region\" content=\"", "\"").toLowerCase();
				 		setting.edit().putString("fs_region", regionFS).commit();
				 	}	
		
			    	Connection connect = Utils.JsoupConnect(GetURL());		    
		    		Connection.Response response =  connect.execute();
		
				    if (connect.response().statusCode() != 200) return 1;
	                Document doc = response.parse();
					 
	                if (isSearchMode) {

	                	   Elements block_items =  doc.select("div.b-search-page__results a.b-search-page__results-item");
	                	   
	                	   // An empty result block gives 2 with an empty list.
	                	   if (block_items.isEmpty())
               		   		return 2;                	
	                	
	                	    for(Element item: block_items) {
		                        
		                		   MediaArticlePreview parcedItem = new MediaArticlePreview();
		                          	                               		
		                		   parcedItem.id =  Utils.SoupGetAttr(item, "href");
		                			   
		                		   parcedItem.thumb_url =  Utils.SoupGetAttr(item.select("img").first(), "src").replace("/13/0","/2/0");
		                        		
		                		   parcedItem.title =  Utils.SoupGetText(item.select("span.b-search-page__results-item-title").first());
		            	                  
		                           // In short mode the search item keeps only id, thumbnail and
		                           // title.
		                           if (!isShortMode()) {
					 			    	    parcedItem.description = Utils.SoupGetText(item.select("span.b-search-page__results-item-description").first());
					 			    				
					 			        parcedItem.info_short =  Utils.SoupGetText(item.select("span.b-search-page__results-item-subsection").first());
					 					parcedItem.info =  Utils.SoupGetText(item.select("span.b-search-page__results-item-genres").first());
		                           
		                           }
					 								 			        
						 			if (parcedItem.isValid()) {
					                    // Validity is checked on the raw thumbnail URL, before the
					                    // protocol-relative form is rewritten.
					                    if (parcedItem.thumb_url.startsWith("//"))
					                    	parcedItem.thumb_url = "http://".concat(parcedItem.thumb_url.replace("//", ""));
					 			        parsedItems.add(parcedItem);
					                } 
	                           
	                	    }
	                		// Search mode returns 2 even after adding items. The filled list still
	                		// reaches ProcessingResultParse.
	                		return 2;    	  		   
	
	                }
	                else {	                
	                	 Elements block_items =  doc.select("div.b-poster-detail");
	                	 
	                	 if (block_items.isEmpty())
	                		 return 2;
	                	  
	                	  for(Element item: block_items) {
	                          
	                		 MediaArticlePreview parcedItem = new MediaArticlePreview();
	                          
	                		 parcedItem.id = Utils.SoupGetAttr(item.select("a.b-poster-detail__link").first(), "href");
	         	                               	
	                         parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
	                         parcedItem.title = Utils.SoupGetText(item.select("span.b-poster-detail__title").first());
	                         parcedItem.description = Utils.SoupGetText(item.select("span.b-poster-detail__description").first());
	
	                         if (!isShortMode()) {
	                        	 		parcedItem.info = Utils.SoupGetText(item.select("span.b-poster-detail__field").first());
				                        // Example: with m-sq and m-hd present the string is "SQ
				                        // HD ", and trim gives "SQ   HD". SQ and LQ also need the
				                        // quality class; HQ and HD do not.
				                        String quality =  
				                        		((item.select("span.quality.m-sq").first() != null) ? "SQ ":" ") +
				                        		((item.select("span.quality.m-lq").first() != null ) ? "LQ ":" ") +
				                        		((item.select("span.m-hq").first() != null ) ? "HQ ":" ") + 
				                        		((item.select("span.m-hd").first() != null ) ? "HD ":" ");
			
				                        parcedItem.info_short = quality.trim();                        
	                         }																        
					                if (parcedItem.isValid()) {
					                    if (parcedItem.thumb_url.startsWith("//"))
					                    	parcedItem.thumb_url = "http://".concat(parcedItem.thumb_url.replace("//", ""));
					                    parsedItems.add(parcedItem);
					                }
	                	    }               	
	                }
	 
	             } catch (Exception e) { e.printStackTrace(); return 1; }
	 
	            // List mode: 0 when at least one valid preview was added, 2 otherwise.
	            return parsedItems.size()==0 ? 2 : 0;
	            }
	 
	            @Override
	            protected void onPostExecute(Integer result) {            
	                 // parsedItems is filled on the background thread and read here only after
	                 // doInBackground has finished.
	                 ProcessingResultParse( result, parsedItems);
	            }
        };    
        
        SetCurrentParceTask (parce_task);
	}		
}
