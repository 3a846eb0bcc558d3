/*
 * Loads one page for this adapter's server type and builds a preview from each div.box element. An
 * AsyncTask sets the loading state, fetches and parses in doInBackground and passes the status
 * code and parsedItems to ProcessingResultParse in onPostExecute. The status is 1 for a non-200
 * response or an exception, 2 for no boxes or no valid previews, and 0 otherwise. isSearchMode
 * only decides where the description is read from, and only outside short mode.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.AsyncTask;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MediaListAdapter_RUACRHIVE extends MediaListAdapter {

	/**
	 * Set at construction; read only when choosing the description selector outside short mode.
	 */
	boolean isSearchMode;

	public MediaListAdapter_RUACRHIVE(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.ruarchive, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
			    	// Every box on the page becomes a preview candidate, and 2 is returned at once
			    	// when there are none.
			    	Elements block_items = response.parse().select("div.box");
			    	if (block_items.isEmpty()) return 2;     	
			    	
					for (Element item : block_items) 
					{
						MediaArticlePreview parcedItem = new MediaArticlePreview();
				    	parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
				    	
				    	parcedItem.title = Utils.SoupGetText(item.select("a").first());
						// A relative image src is resolved against the site root through
						// GetFullUrl.
						parcedItem.thumb_url = Utils.GetFullUrl(Utils.SoupGetAttr(item.select("img").first(), "src"), "http://ruarchive.com/");
						
						if(!isShortMode())
						{
							if(isSearchMode)
							{
						    	// a + p matches a paragraph that directly follows a link as its
						    	// next sibling, which is where search results keep their summary.
						    	parcedItem.description = Utils.SoupGetText(item.select("a + p").first());
							}
							else
							{
						    	parcedItem.description = Utils.SoupGetText(item.select("div.entry p").first());
							}

							// info_short takes the box's first paragraph. In search mode this can
							// be the same paragraph used for the description.
							parcedItem.info_short = Utils.SoupGetText(item.select("p").first());
						}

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
		    	
				// An empty list here means every box failed isValid.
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
