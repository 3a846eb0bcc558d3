/*
 * Fetches either a search result page or a listing page for this adapter's server type, parses it
 * into previews and reports a status code to the base adapter. isSearchMode decides two things:
 * whether the request is a POST built from GetPostURL and GetPostData or a plain
 * Utils.JsoupConnect call, and which markup is parsed. The AsyncTask sets the loading state before
 * the request. It fills parsedItems in the background and hands them to ProcessingResultParse on
 * completion. The codes are 1 for a non-200 response or an exception, 2 when nothing usable is
 * found, and 0 otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_OFX extends MediaListAdapter {

	/**
	 * Chosen at construction; selects both the POST search request and the search-result markup
	 * inside ParcePage.
	 */
	boolean isSearchMode;

	public MediaListAdapter_OFX(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.ofx, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
		isSearchMode = _isSearchMode;
	}
	
	@Override
	protected void ParcePage() 
	{	
		final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>();
		SetCurrentParceTask(new AsyncTask<Void, Void, Integer>() {
			
			protected void onPreExecute() 
			{
				SetStateLoading();
			}

			protected Integer doInBackground(Void... voids) 
			{
				RunInBackground(Thread.currentThread());

				try 
				{
			    	Connection connect;		
			    	if(isSearchMode)
			    	{
				    	// GetURL is read once, and both the POST target and its form data are
				    	// derived from that same value.
				    	String URL = GetURL();
				    	
			    		connect = Jsoup.connect(GetPostURL(URL))
			    	    .data(GetPostData(URL))
			    	    .userAgent(MediaConstants.USER_AGENT)
			    	    .method(Connection.Method.POST);
			    	}
			    	else
			    	{
			    		connect = Utils.JsoupConnect(GetURL());
			    	}
			    	
			    	Connection.Response response = connect.execute();
			    	// The status is checked before parsing, so an error page is never scanned for
			    	// items.
			    	if (connect.response().statusCode() != 200) return 1;
			    	
			    	Document doc = response.parse(); 
			    	
			    	if(isSearchMode)
			    	{
				    	// Matches divs whose style attribute begins with margin-left, which is how
				    	// search results are told apart here.
				    	Elements block_items = doc.select("div[style^=margin-left]");
				    	if (block_items.isEmpty()) return 2; 
				    	
				    	int n = 0;
				    	// Search thumbnails sit outside the result blocks, so they are collected
				    	// once and paired with blocks by position.
				    	Elements block_img = doc.select("div.sscn img");
				    	
				    	for(Element item : block_items) 
						{
				    		MediaArticlePreview parcedItem = new MediaArticlePreview();
				    		parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
					    	
					    	parcedItem.title = Utils.SoupGetText(item.select("span.name").first());	
					    	
					    	// With 5 result blocks and 3 images, blocks 0 to 2 get thumbnails and
					    	// blocks 3 and 4 keep none, which avoids an index error.
					    	if(n < block_img.size())
					    	{
					    		parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(block_img.get(n), "src"), "http://ofx.xyz/");
					    	}
					    	
					    	parcedItem.description = Utils.SoupGetText(item.select("dd div").first(), true);
					    		
							if(parcedItem.isValid()) 
							{
								parsedItems.add(parcedItem);
							}
							
							// n is advanced even for invalid blocks, so later blocks stay paired
							// with the image at their own position.
							n++;
						}	
			    	}
			    	else
			    	{
				    	Elements block_items = doc.select("div.item");
				    	if (block_items.isEmpty()) return 2; 
				    	
				    	for(Element item : block_items) 
						{
				    		MediaArticlePreview parcedItem = new MediaArticlePreview();
				    		parcedItem.id = Utils.SoupGetAttr(item.select("span.pic a").first(), "href");
					    	
					    	parcedItem.title = Utils.SoupGetText(item.select("span.name").first());			    	
					    	parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("span.pic img").first(), "src"), "http://ofx.xyz/");
					    	
					    	parcedItem.description = Utils.SoupGetText(item.select("dd div").first(), true);
							
							// The year and genre details are filled only outside short mode, into
							// info_short and info respectively.
							if(!isShortMode())
							{
						    	parcedItem.info_short = Utils.SoupGetText(item.select("div.year a").first());
						    	parcedItem.info = Utils.SoupGetText(item.select("div.genre a").first());
							}
					    		
							if(parcedItem.isValid()) 
							{
								parsedItems.add(parcedItem);
							}
						}	
			    	}
				}
		    	catch (Exception ex) 
		    	{
		    		ex.printStackTrace();
		    		return 1;
		    	}	
		    	
				return parsedItems.size() == 0 ? 2 : 0;			
			}

			protected void onPostExecute(Integer resultParse) 
			{
				ProcessingResultParse(resultParse, parsedItems);
			}
		}
		);
	}

}
