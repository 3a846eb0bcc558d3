/*
 * Fetches a page for this adapter's server type and parses it with one of two layouts chosen by
 * isSearchMode, producing a list of previews. An AsyncTask does the work: the loading state is set
 * first, the request and parsing run in the background, and ProcessingResultParse receives the
 * status and parsedItems on completion. Both modes use the same request, status check and result
 * codes: 1 for a non-200 response or an exception, 2 for no blocks or no valid previews, and 0
 * otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_ONLINEMULT extends MediaListAdapter {

	/**
	 * Set at construction; chooses between the search-result table layout and the listing entry
	 * layout inside ParcePage.
	 */
	boolean isSearchMode;

	public MediaListAdapter_ONLINEMULT(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.onlinemult, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
			    	Connection connect = Utils.JsoupConnect(GetURL());
			    	Connection.Response response = connect.execute();
			    	
			    	if (connect.response().statusCode() != 200) return 1;
			    	
			    	Document doc = response.parse(); 
			    	
			    	if(isSearchMode)
			    	{
				    	// Search results are table.eBlock elements, and their previews get a
				    	// title, link and description but no thumbnail.
				    	Elements block_items = doc.select("table.eBlock");
				    	if (block_items.isEmpty()) return 2;     	
				    	
						for (Element item : block_items) 
						{
							MediaArticlePreview parcedItem = new MediaArticlePreview();
					    	// The id and the title are read from the same first link under
					    	// div.eTitle, as its href and as its text.
					    	parcedItem.id = Utils.SoupGetAttr(item.select("div.eTitle a").first(), "href");
					    	
					    	parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a").first());
					    	parcedItem.description = Utils.SoupGetText(item.select("div.eMessage").first(), true);

							if(parcedItem.isValid()) 
							{
								parsedItems.add(parcedItem);
							}
						}
			    	}
			    	else
			    	{
				    	// Listing entries are divs whose id begins with entryID, one element per
				    	// entry.
				    	Elements block_items = doc.select("div[id^=entryID]");
				    	if (block_items.isEmpty()) return 2;     	
				    	
						for (Element item : block_items) 
						{
							MediaArticlePreview parcedItem = new MediaArticlePreview();
					    	parcedItem.id = Utils.SoupGetAttr(item.select("div.eTitle a").first(), "href");
					    	
					    	parcedItem.title = Utils.SoupGetText(item.select("div.eTitle a").first());
					    	parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
					    	
					    	// The description uses the text of the whole entry, so it can include
					    	// the title and any other text inside the block.
					    	parcedItem.description = Utils.SoupGetText(item, true);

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
		    	
				// Reaching this with an empty list means every matched block failed isValid.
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
