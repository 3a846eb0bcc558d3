/*
 * Loads one listing page for this adapter's server type and builds a preview from each content
 * block. An AsyncTask runs the work: onPreExecute sets the loading state, doInBackground fetches
 * and parses into parsedItems, and onPostExecute passes the result code and list to
 * ProcessingResultParse. A non-200 response or any exception yields 1, no blocks or no valid
 * previews yield 2, and success yields 0. The search flag is stored but does not change the
 * parsing.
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

public class MediaListAdapter_ONLINEDOCFILM extends MediaListAdapter {

	boolean isSearchMode;

	public MediaListAdapter_ONLINEDOCFILM(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.online_docfilm, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
			    	// Every preview comes from a div.b-content-item element, and 2 is returned at
			    	// once if the page has none.
			    	Elements block_items = response.parse().select("div.b-content-item");
			    	if (block_items.isEmpty()) return 2;     	
			    	
					for (Element item : block_items) 
					{
						MediaArticlePreview parcedItem = new MediaArticlePreview();
				    	parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
				    	
				    	parcedItem.title = Utils.SoupGetText(item.select("span.link").first());
						// The src is appended to the site root by plain concatenation rather than
						// through GetFullUrl, so an src of img/a.jpg becomes the root followed by
						// img/a.jpg.
						parcedItem.thumb_url = "http://online-docfilm.com/" + Utils.SoupGetAttr(item.select("img").first(), "src");
						
						if(!isShortMode())
						{
					    	// The info text comes from the title attribute of the first i element
					    	// that has one, not from the element's text.
					    	parcedItem.info = Utils.SoupGetAttr(item.select("i[title]").first(), "title");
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
		    	
				// Reaching this point with an empty list means every block failed isValid.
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
