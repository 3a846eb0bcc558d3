/*
 * Loads one listing page for this adapter's server type, turns each film or serial row into a
 * MediaArticlePreview and passes the outcome to the base adapter. ParcePage gives
 * SetCurrentParceTask an AsyncTask. Its onPreExecute marks loading, doInBackground fills
 * parsedItems off the UI thread, and onPostExecute passes a status with that list to
 * ProcessingResultParse. The status is 1 for a non-200 response or any exception, 2 when no rows
 * or no valid previews are found, and 0 otherwise.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_MYHIT extends MediaListAdapter {

	boolean isSearchMode;

	/**
	 * Passes every argument except the search flag to the base adapter, along with this adapter's
	 * server type, and keeps the flag locally.
	 */
	public MediaListAdapter_MYHIT(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.my_hit, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
		isSearchMode = _isSearchMode;
	}
	
	@Override
	protected void ParcePage() 
	{	
		// A new list is built on each call and captured by the task, so previews added before an
		// exception still reach onPostExecute together with status 1.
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
			    	
			    	Log.w("MY-HIT URL", GetURL());
			    	
			    	if (connect.response().statusCode() != 200) return 1;
			    	Document doc = response.parse();
			    	// Film-list rows are tried first, and serial-list rows only when none match; 2
			    	// is returned if both selections are empty.
			    	Elements block_items = doc.select("div.film-list div.row");
			    	if (block_items.isEmpty()) 
			    	{
			    		block_items = doc.select("div.serial-list div.row");
				    	if (block_items.isEmpty()) return 2;   		
			    	}
			    	
					for (Element item : block_items) 
					{
						MediaArticlePreview parcedItem = new MediaArticlePreview();
				    	parcedItem.id = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("a").first(), "href"), "http://my-hit.org/");
				    	
				    	parcedItem.title = Utils.SoupGetText(item.select("b a").first());
						parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://my-hit.org/");

						parcedItem.description = Utils.SoupGetText(item.select("li p[align=justify]").first(), true);
						
						if(!isShortMode())
						{
							// :gt(1) keeps links whose element-sibling index is above 1, so with
							// links at indexes 0, 1, 2 and 3 the first one kept is at index 2.
							parcedItem.info = Utils.SoupGetText(item.select("div.category a:gt(1)").first());
						}
			
						// Rows that fail isValid are skipped, so a page made only of such rows
						// ends with status 2 at the final return.
						if(parcedItem.isValid()) 
						{
							parsedItems.add(parcedItem);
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
