/*
 * Fetches one listing page from GetURL() in the background and turns each item block into a
 * MediaArticlePreview in a local list. ProcessingResultParse receives that list with a status: 0
 * when items were kept, 1 on a non-200 status or an exception, and 2 when no item blocks exist or
 * none pass isValid. SetStateLoading runs on the UI thread before the fetch. GetNextPage advances
 * the page counter by a step that depends on search mode.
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

public class UAKINO_MediaListAdapter extends MediaListAdapter{
	
	/**
	 * Fixed at construction; it selects the step size in GetNextPage.
	 */
	boolean isSearchMode;

	public UAKINO_MediaListAdapter(Context _context, boolean _isListArticles, boolean _isThumbSquare, String _url, 
            MediaTypes.TypePreviewLayout _typePreviewlayout, ArrayList<MediaArticlePreview> _startList, int position, boolean _isSearchMode, MediaListAdapter.OnResultParseListener _onRequestDataListener){
		super(_context, MediaTypes.TypeServer.uakino, 0, _isListArticles, _isThumbSquare, _url, _typePreviewlayout, _startList, position, _onRequestDataListener);
		isSearchMode = _isSearchMode;
	}

	@Override
	protected void ParcePage() {
		
		// A fresh list is made per call. It is filled on the worker thread and read in
		// onPostExecute, which AsyncTask runs after doInBackground finishes.
		final ArrayList<MediaArticlePreview> parsedItems = new ArrayList<MediaArticlePreview>(); 
        
		SetCurrentParceTask(new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
				
            	SetStateLoading();
            }

            @Override
            protected Integer doInBackground(Void... unused) {
            	
            	RunInBackground(Thread.currentThread());
            	
				try {
					Connection connect = Utils.JsoupConnect(GetURL());
					Connection.Response response = connect.execute();
					if(connect.response().statusCode() != 200) return 1;
					Document doc;
					doc = response.parse();
					Elements block_items = doc.select("div.media_line_item");
			        // No item blocks gives 2, the same code as when every item is filtered out.
			        if (block_items.isEmpty()) return 2;
			        for (Element item : block_items) {
			        	MediaArticlePreview parcedItem = new MediaArticlePreview();
			        	parcedItem.thumb_url = Utils.SoupGetAttr(item.select("img").first(), "src").replace("cover-170", "cover-306");
			        	// The id is taken from the item link's href through getFilenameFromUrl.
			        	parcedItem.id = Utils.getFilenameFromUrl(Utils.SoupGetAttr(item.select("a").first(), "href"));
			        	parcedItem.title = Utils.SoupGetAttr(item.select("img").first(), "title");
			        	// In short mode, description, info and info_short stay unset.
			        	if(!isShortMode()){
			        		parcedItem.description = Utils.SoupGetText(item.select("li:has(strong:contains(Описание))").first());
			        		parcedItem.info = Utils.SoupGetText(item.select("li:has(strong:contains(В ролях))").first());
				        	parcedItem.info_short = Utils.SoupGetText(item.select("li:has(strong:contains(Жанр))").first());
			        	}
			        	// Items that show an attachment count store that count via StrToInt. They
			        	// also get a fixed site origin prepended to the thumbnail, so "/img/a.jpg"
			        	// becomes the origin plus "/img/a.jpg".
			        	String articles = Utils.SoupGetText(item.select("li:has(strong:contains(Вложений))").first());
	        			if(!articles.equals("")){
		        			parcedItem.articles = Utils.StrToInt(articles);
		        			parcedItem.thumb_url = "http://uakino.net" + parcedItem.thumb_url; //заменяем урл фото
		        		}else parcedItem.thumb_url = parcedItem.thumb_url.replace("cover-170", "cover-306");
	        			
			        	// Invalid previews are dropped without changing the status.
			        	if(parcedItem.isValid()) parsedItems.add(parcedItem);
			        }
			        
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
            	// Gives 2 when blocks existed but none produced a valid preview.
            	return parsedItems.size() == 0 ? 2 : 0;
            }
            
            @Override
            protected void onPostExecute(Integer result) {
            	// Runs on the UI thread with the status and whatever items were collected.
            	ProcessingResultParse(result, parsedItems);
            }
	      });
	          
	
	}

	@Override
	protected int GetNextPage() {
		// For example, from page 0 the counter becomes 30 in search mode or 16 otherwise, and the
		// new value is returned.
		int page = GetCurrentPage();
		if (isSearchMode) SetCurrentPage(page + 30);
        else SetCurrentPage(page + 16);
		return GetCurrentPage();
	}
}
