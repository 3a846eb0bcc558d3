/*
 * Loads one page for this adapter's server type and turns each post block into a
 * MediaArticlePreview. The work is an AsyncTask handed to SetCurrentParceTask. It sets the loading
 * state, fetches and parses in doInBackground, and passes the status code and parsedItems to
 * ProcessingResultParse in onPostExecute. The status is 1 for a non-200 response or an exception,
 * 2 when no blocks or no valid previews are found, and 0 otherwise.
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

public class MediaListAdapter_ONLINEMULTFILMY extends MediaListAdapter {

	boolean isSearchMode;

	public MediaListAdapter_ONLINEMULTFILMY(Context context, boolean _isListArticles, boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener)
	{
		super(context, MediaTypes.TypeServer.onlinemultfilmy, 1, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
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
			    	
			    	// div.post is tried first and div.cat-post only when it matches nothing, so
			    	// the code can handle either page layout.
			    	Elements block_items = doc.select("div.post");
			    	if (block_items.isEmpty()) block_items = doc.select("div.cat-post");
			    	
			    	if (block_items.isEmpty()) return 2;     	
			    	
					for (Element item : block_items) 
					{
						MediaArticlePreview parcedItem = new MediaArticlePreview();
				    	// The id and the title come from the first link in the block, as its href
				    	// and as its title attribute rather than its text.
				    	parcedItem.id = Utils.SoupGetAttr(item.select("a").first(), "href");
				    	
				    	parcedItem.title = Utils.SoupGetAttr(item.select("a").first(), "title");
						parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src");
						
						// The description is taken from the whole block's text, not from a
						// narrower child element.
						parcedItem.description = Utils.SoupGetText(item, true);
						
						if(!isShortMode())
						{
							// All matched category links are passed with a comma separator, so the
							// info field can hold several categories at once.
							parcedItem.info = Utils.SoupGetGroupText(item.select("div.post-categories a"), ", ");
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
		    	
				// An empty list here means every block failed isValid, which is reported the same
				// way as a page without blocks.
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
