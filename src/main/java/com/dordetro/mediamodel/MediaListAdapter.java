/*
 * A paging list adapter that shows article previews in one of five row layouts and fetches more
 * pages as the user scrolls. Subclasses override ParcePage to start a background fetch, usually
 * through SetCurrentParceTask, and report back through ProcessingResultParse, which moves the
 * adapter between the ready, loading and stopped states and then advances the page counter. While
 * a page loads, a null entry at the end of the shared items list renders as a progress row, and
 * each state change removes it again. getView drives the paging: rendering a row near the end
 * while the state is ready triggers the next fetch, and listeners hear the outcome of each page.
 */
package com.dordetro.mediamodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordetro.lib.ExtendedGallery;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaListAdapter extends BaseAdapter {


	// variables
	public static final int SHOWMODE_SHORT = 0;
	public static final int SHOWMODE_FULL = 1;
	
	/**
	 * Values both of currentState and of the result code passed to ProcessingResultParse, where
	 * STATELIST_LOAD stands for a failed page.
	 */
	public static final int STATELIST_NONE = 0;
	public static final int STATELIST_LOAD = 1;
	public static final int STATELIST_STOP = 2;

	/**
	 * Page that the next fetch requests; GetNextPage moves it forward after every parse result.
	 */
	private Integer currentPage = 0;
	/**
	 * Page the list began on; isFirstPage compares currentPage against it.
	 */
	protected Integer startPage = 0;
	/**
	 * Only STATELIST_NONE lets getView start another fetch, so LOAD and STOP block further
	 * requests.
	 */
	protected int currentState;
	/**
	 * Must be an Activity, because NotifyChanges casts it to run on the UI thread.
	 */
	protected final Context ctx;

	protected boolean isThumbSquare;
	protected boolean isListArticles;
	protected boolean isSearch;
	
	OnResultParseListener onRequestDataListener;
	AsyncTask<Void, Void, Integer> currentParceTask;
	MediaTypes.TypePreviewLayout typePreviewlayout;
	int resourceLayout;
	protected MediaTypes.TypeServer typeServer;
	
	/**
	 * Holds previews plus at most one trailing null that marks a page in flight.
	 */
	protected final ArrayList<MediaArticlePreview> items;
	
	/**
	 * Page URL template in which "{s}" is replaced with the current page number.
	 */
	protected String URL;

	LayoutInflater inflater;
	int cellPadding;
	/**
	 * Set once the parent has a nonzero width and thumbWidth and thumbHeight are computed; it is
	 * never cleared, so later rows reuse that first size.
	 */
	boolean detectThumbSize;
	int thumbWidth;
	int thumbHeight;

	// functions

	public MediaListAdapter(Context context, MediaTypes.TypeServer _typeServer, int startPage, boolean isListArticles,
			boolean _isThumbSquare, String _url, MediaTypes.TypePreviewLayout _typePreviewlayout,
			ArrayList<MediaArticlePreview> _savedList, int savedPage, OnResultParseListener _onRequestDataListener) {
		ctx = context;
		typeServer = _typeServer;
		URL = _url;
		isThumbSquare = _isThumbSquare;
		onRequestDataListener = _onRequestDataListener;
		
		typePreviewlayout = _typePreviewlayout;
		// The layout resource is chosen by the enum's position, so PreviewLayoutResource must list
		// its layouts in the same order as TypePreviewLayout.
		resourceLayout = MediaConstants.PreviewLayoutResource[typePreviewlayout.ordinal()];
		
		items = new ArrayList<MediaArticlePreview>();
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentState = MediaListAdapter.STATELIST_NONE;
		
		cellPadding = ctx.getResources().getDimensionPixelSize(R.dimen.widgetMarginThumb);
		detectThumbSize = false;
		// A saved page of -1 or lower means nothing was saved, so the startPage argument is used
		// instead. Both currentPage and the startPage field are set to the chosen page.
		SetStartPage(savedPage>-1?savedPage:startPage);
		// A saved list is shown as-is with no fetch; otherwise the first page is requested once
		// the subclass constructor has set its own fields (isSearchMode).
		if (_savedList!=null) {
			items.addAll(_savedList);
			// Restoring a saved list resumes at the saved page, not at startPage.
			currentPage = savedPage;
			notifyDataSetChanged();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ParcePage();
				}
			});
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MediaArticlePreview getItem(int position) {

		// Returns null for out-of-range positions and for the loading placeholder, and each
		// renderer shows a progress row for null.
		MediaArticlePreview result = null;
		if ((items.size() > 0) && (position < items.size()))
			result = items.get(position);
		return result;
	}
	

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// Picks the renderer from the layout type fixed in the constructor; convertView is passed
		// to it for reuse.
		switch(typePreviewlayout)
		{
		case thumbs_short:
			vi = RenderModeThumbShort(position, convertView, parent);
			break;
		case thumbs_long:
			vi = RenderModeThumbLong(position, convertView, parent);
			break;
		case nothumbs_list:
			vi = RenderModeList(position, convertView, parent);
			break;
		case horizontal_list:
			vi = RenderModeHorizontalList(position, convertView, parent);
			break;
		case horizontal_list_nothumbs:
			vi = RenderModeHorizontalListNothumbs(position, convertView, parent);
			break;
		}
		
		// Prefetch: with 20 items and PARCE_ITEM_BEFORE_LOADING at 5, drawing position 15 or later
		// while ready starts the next page.
		if (currentState == MediaListAdapter.STATELIST_NONE)
			if (position >= (items.size() - MediaConstants.PARCE_ITEM_BEFORE_LOADING))
				ParcePage();
		
		// The font theme is applied to every returned row, including the progress row.
		LazyMediaApplication.getInstance().GetSetting().SetFontTheme(vi,2);
		return vi;
	}


	public MediaTypes.TypeServer GetTypeServer()
	{
		return typeServer;
	}
	
	
	public View RenderModeThumbShort(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		MediaArticlePreview item = getItem(position);

		 
        if (item==null) {
        	vi = inflater.inflate(R.layout.progress_loading, parent, false);
    	} else {
			ViewHolder holder;
			
			// A recycled view is reused only if it carries a ViewHolder; a progress row has no
			// tag, so a fresh row layout is inflated in its place.
			if (vi != null && !(vi == null || vi.getTag() == null))
			{
				holder = (ViewHolder)vi.getTag();
			}
			else {
				vi = inflater.inflate(resourceLayout, parent, false);
				
				holder = new ViewHolder();
				holder.thumb = (ImageView) vi.findViewById(R.id.thumb);
				holder.title = (TextView) vi.findViewById(R.id.title);
				holder.articles = (TextView)vi.findViewById(R.id.articles);

				vi.setTag(holder);
			}

			
			if (!detectThumbSize) {
				if (parent.getWidth()>0) {
					// Cell width is the parent width split into NumThumbsList(ctx,true) columns,
					// less padding on both sides. For example, 720 px over 3 columns with 8 px
					// padding gives 240 - 16 = 224 px.
					thumbWidth = parent.getWidth()/MediaConstants.NumThumbsList(ctx,true) - cellPadding*2;
					
					if (isThumbSquare)
						thumbHeight = thumbWidth;
					else
						thumbHeight = (int) (thumbWidth*MediaConstants.THUMB_SIDE_COEFF);
					detectThumbSize = true;
				}
			}
			
			// New layout params are set on every bind, so a recycled row takes the current thumb
			// size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
			holder.thumb.setLayoutParams(params);

			
			holder.title.setText(item.title);
			// The article-count label is shown only for a positive count.
			if ((holder.articles!=null)&&(item.articles.intValue()>0)) {
				holder.articles.setVisibility(View.VISIBLE);
				holder.articles.setText("Статей: "+item.articles.toString());
			} else 
				holder.articles.setVisibility(View.GONE);
			
			// The ImageView's tag holds the URL last requested for it. Reloading is skipped when a
			// recycled row already targets the same image.
			String tag = (String) holder.thumb.getTag();
			if ((tag==null)||(!tag.equals(item.thumb_url))) {
				LazyMediaApplication.getInstance().LoadImage(holder.thumb, item.thumb_url);
			}
			holder.thumb.setTag(item.thumb_url);
		}
        return vi;
	
	}

	public View RenderModeThumbLong(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		MediaArticlePreview item = getItem(position);
		if (item==null) {
        	vi = inflater.inflate(R.layout.progress_loading, parent, false);
    	} else {
			
			ViewHolder holder;
			
			if (vi != null && !(vi == null || vi.getTag() == null))
			{
				holder = (ViewHolder)vi.getTag();
			}
			else {
				vi = inflater.inflate(resourceLayout, parent, false);
				holder = new ViewHolder();
				holder.thumb = (ImageView) vi.findViewById(R.id.thumb);
				
				holder.title = (TextView) vi.findViewById(R.id.title);
				holder.description = (TextView)vi.findViewById(R.id.description);
				holder.info = (TextView)vi.findViewById(R.id.info);
				holder.info_short = (TextView)vi.findViewById(R.id.info_short);
				holder.articles = (TextView)vi.findViewById(R.id.articles);
				
				vi.setTag(holder);
			}
	
			if (!detectThumbSize) {
				if (parent.getWidth()>0) {
					// In the long layout the thumb takes a third of one column: with a 720 px
					// width, 1 column and 8 px padding, 720/1/3 - 16 = 224 px.
					thumbWidth = parent.getWidth()/MediaConstants.NumThumbsList(ctx,false)/3 - cellPadding*2;
					if (isThumbSquare)
						thumbHeight = thumbWidth;
					else
						thumbHeight = (int) (thumbWidth*MediaConstants.THUMB_SIDE_COEFF);
					detectThumbSize = true;
				}
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
			holder.thumb.setLayoutParams(params);
			
			holder.title.setText(item.title);
			// Description and info fields go through Utils.setTextAndVisibility rather than plain
			// setText.
			Utils.setTextAndVisibility(holder.description, item.description);
			Utils.setTextAndVisibility(holder.info, item.info);
			Utils.setTextAndVisibility(holder.info_short, item.info_short);
			
			if ((holder.articles!=null)&&(item.articles.intValue()>0)) {
				holder.articles.setVisibility(View.VISIBLE);
				holder.articles.setText("Статей: "+item.articles.toString());
			} else 
				holder.articles.setVisibility(View.GONE);
			
			String tag = (String) holder.thumb.getTag();
			if ((tag==null)||(!tag.equals(item.thumb_url))) {
				LazyMediaApplication.getInstance().LoadImage(holder.thumb, item.thumb_url);
			}
			holder.thumb.setTag(item.thumb_url);
		}
        return vi;
	}
	
	/**
	 * Text-only rows: no thumbnail sizing or image loading.
	 */
	public View RenderModeList(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		MediaArticlePreview item = getItem(position);
		if (item==null) {
        	vi = inflater.inflate(R.layout.progress_loading, parent, false);
    	} else {
    		
    		ViewHolder holder;
			
			if (vi != null && !(vi == null || vi.getTag() == null))
			{
				holder = (ViewHolder)vi.getTag();
			}
			else {
				vi = inflater.inflate(resourceLayout, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) vi.findViewById(R.id.title);
				holder.articles = (TextView)vi.findViewById(R.id.articles);
				holder.description = (TextView)vi.findViewById(R.id.description);
				holder.info = (TextView)vi.findViewById(R.id.info);
				holder.info_short = (TextView)vi.findViewById(R.id.info_short);
				
				
				vi.setTag(holder);
			}
			
			holder.title.setText(item.title);
			
			Utils.setTextAndVisibility(holder.description, item.description);
			Utils.setTextAndVisibility(holder.info, item.info);
			Utils.setTextAndVisibility(holder.info_short, item.info_short);
			
			if ((holder.articles!=null)&&(item.articles.intValue()>0)) {
				holder.articles.setVisibility(View.VISIBLE);
				holder.articles.setText("Статей: "+item.articles.toString());
			} else 
				holder.articles.setVisibility(View.GONE);
		}

        return vi;
	}

	public View RenderModeHorizontalList(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		MediaArticlePreview item = getItem(position);
		if (item==null) {
        	vi = inflater.inflate(R.layout.progress_loading, parent, false);
    	} else {
	    		
			ViewHolder holder;
			
			if (vi != null && !(vi == null || vi.getTag() == null))
			{
				holder = (ViewHolder)vi.getTag();
			}
			else {
				vi = inflater.inflate(resourceLayout, parent, false);

				holder = new ViewHolder();
				holder.thumb = (ImageView) vi.findViewById(R.id.thumb);
				
				holder.title = (TextView) vi.findViewById(R.id.title);
				holder.articles = (TextView)vi.findViewById(R.id.articles);
				
				
				vi.setTag(holder);
			}
			
			if (!detectThumbSize) {
				if (parent.getWidth()>0) {
					// Horizontal rows subtract the padding once, not twice: with a 720 px gallery
					// showing 4 items and 8 px padding, 180 - 8 = 172 px.
					thumbWidth = parent.getWidth()/MediaConstants.NumThumbsHorizontal(ctx) - cellPadding;
					
					if (isThumbSquare)
						thumbHeight = thumbWidth;
					else
						thumbHeight = (int) (thumbWidth*MediaConstants.THUMB_SIDE_COEFF);
					detectThumbSize = true;
					
					((ExtendedGallery)parent).setMargin(ctx, parent.getWidth(), thumbWidth, ctx.getResources().getDimensionPixelSize(R.dimen.widgetMargin));
				}
			}

			
			holder.title.setText(item.title);
			
			if ((holder.articles!=null)&&(item.articles.intValue()>0)) {
				holder.articles.setVisibility(View.VISIBLE);
				holder.articles.setText("Статей: "+item.articles.toString());
			} else 
				holder.articles.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
			holder.thumb.setLayoutParams(params);
			
			String tag = (String) holder.thumb.getTag();
			if ((tag==null)||(!tag.equals(item.thumb_url))) {
				LazyMediaApplication.getInstance().LoadImage(holder.thumb, item.thumb_url);
			}
			holder.thumb.setTag(item.thumb_url);
		}

        return vi;
	}

	public View RenderModeHorizontalListNothumbs(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		MediaArticlePreview item = getItem(position);
		if (item==null) {
        	vi = inflater.inflate(R.layout.progress_loading, parent, false);
    	} else {
	    		
			ViewHolder holder;
			
			if (vi != null && !(vi == null || vi.getTag() == null))
			{
				holder = (ViewHolder)vi.getTag();
			}
			else {
				vi = inflater.inflate(resourceLayout, parent, false);
				holder = new ViewHolder();
				holder.thumb = (ImageView) vi.findViewById(R.id.thumb);
				holder.title = (TextView) vi.findViewById(R.id.title);
				holder.description = (TextView)vi.findViewById(R.id.description);
				holder.articles = (TextView)vi.findViewById(R.id.articles);
				
				vi.setTag(holder);
			}
			if (!detectThumbSize) {
				if (parent.getWidth()>0) {
					thumbWidth = parent.getWidth()/MediaConstants.NumThumbsHorizontal(ctx) - cellPadding;
					if (isThumbSquare)
						thumbHeight = thumbWidth;
					else
						thumbHeight = (int) (thumbWidth*MediaConstants.THUMB_SIDE_COEFF);
					detectThumbSize = true;
					
					((ExtendedGallery)parent).setMargin(ctx, parent.getWidth(), thumbWidth, ctx.getResources().getDimensionPixelSize(R.dimen.widgetMargin));
				}
			}
			
			holder.title.setText(item.title);
			if ((holder.articles!=null)&&(item.articles.intValue()>0)) {
				holder.articles.setVisibility(View.VISIBLE);
				holder.articles.setText("Статей: "+item.articles.toString());
			} else 
				holder.articles.setVisibility(View.GONE);
			
			// The thumb view is sized here, but no image is requested for it in this mode.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
			holder.thumb.setLayoutParams(params);
			
			// The description is set directly, with no visibility change.
			holder.description.setText(item.description);
		}

        return vi;
	}

	/**
	 * Clears the loading placeholder, returns the list to the ready state and notifies the
	 * listener's OnLoad, so scrolling can fetch again.
	 */
	public void ChangeOrientation() 
	{
		 SetStateNone(null);
	}	
	
	/**
	 * Called by subclasses with a parse result. STATELIST_NONE appends the page and keeps paging;
	 * STATELIST_LOAD is handled as an error; STATELIST_STOP ends the list.
	 */
	protected void ProcessingResultParse(int result, ArrayList<MediaArticlePreview> _items) {

		switch (result) {
		case STATELIST_NONE:
			SetStateNone(_items);
			break;
		case STATELIST_LOAD:
			SetStateError();
			break;
		case STATELIST_STOP:
			// Empty is reported only when the very first page yields nothing and nothing is shown
			// yet (at most the loading row); an empty later page just ends the list.
			if ((isFirstPage())&&(_items.size()==0)&&(items.size()==0 || getItem(0)==null))
				SetStateEmpty();
			else
				SetStateEnd(_items);
			break;
		}
		
		// The page advances after every result, failures included, so a retry requests the
		// following page.
		GetNextPage();
	}

	public boolean isFirstPage() {
		// Integer.equals compares values, not boxed object identity.
		return (currentPage.equals(startPage));
	}
	
	protected void NotifyChanges() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	protected void SetStateNone(ArrayList<MediaArticlePreview> _items) {
		int last = items.size() - 1;
		currentState = STATELIST_NONE;

		// When the list is empty, the size check keeps the trailing null from being removed.
		// Otherwise the loading row is dropped before the new page is appended.
		if ((getItem(last) == null) && (items.size() > 0)) {
			items.remove(last);
		}

		if (_items != null)
			items.addAll(_items);
		
		NotifyChanges();
		if (onRequestDataListener != null)
			onRequestDataListener.OnLoad(MediaListAdapter.this, currentPage);
	}

	protected void SetStateLoading() {
		currentState = STATELIST_LOAD;
		// Appends the null row that renders as the progress indicator; the state change blocks
		// further fetches from getView.
		items.add(null);
		NotifyChanges();
	}

	protected void SetStateEmpty() {
		SetStateStop();
		if (onRequestDataListener != null)
			onRequestDataListener.OnEmpty(MediaListAdapter.this, currentPage);
	}

	protected void SetStateEnd(ArrayList<MediaArticlePreview> parsedItems) {
		// Stops first so that the placeholder goes before the final items are appended.
		SetStateStop();

		if (parsedItems != null)
			items.addAll(parsedItems);
		NotifyChanges();
			
		if (onRequestDataListener != null)
			onRequestDataListener.OnEnd(MediaListAdapter.this, currentPage);
	}

	protected void SetStateError() {
		SetStateStop();

		if (onRequestDataListener != null)
			onRequestDataListener.OnError(MediaListAdapter.this, currentPage);
	}

	protected void SetStateStop() {
		int last = items.size() - 1;

		currentState = STATELIST_STOP;
		// Removes only a trailing null, so repeated stops leave real items intact.
		if ((last > -1) && (getItem(last) == null)) {
			items.remove(last);
		}
		NotifyChanges();
	}

	public ArrayList<MediaArticlePreview> GetAdapterList()
	{
		return items;
	}

	protected void AddItem(MediaArticlePreview item) {
		items.add(item);
	}

	public void AddItems(ArrayList<MediaArticlePreview> _items)
	{
		items.addAll(_items);
	}
	
	protected String GetURL() {
		// For example, a template "list?p={s}" with currentPage 3 becomes "list?p=3".
		return URL.replace("{s}", currentPage.toString());
	}
	
	/**
	 * Returns the URL without its query, e.g. "a/b?x=1" gives "a/b"; a URL without '?' is returned
	 * unchanged.
	 */
	public String GetPostURL(String URL)
	{
		int pos = URL.indexOf('?');
		if (pos>-1)
			return URL.substring(0, pos);
		else
			return URL;
	}
	
	/**
	 * Turns the query into a map: "a/b?x=1&y=2" gives {x=1, y=2}. A URL without '?' returns null,
	 * a pair without '=' is skipped, and "k=v=w" stores k to v.
	 */
	public HashMap<String, String> GetPostData(String URL)
	{
		HashMap<String, String> result = null;
		int pos = URL.indexOf('?');
		if (pos>-1) {
			result = new HashMap<String, String>();
				String[] items = URL.substring(pos+1).split("&");
				for (int i=0;i<items.length;i++) {
					String[] post = items[i].split("=");
					if (post.length>=2)
						result.put(post[0], post[1]);
				}
		}
		
		return result;
	}
	
	private void SetStartPage(int page) {
		currentPage = page;
		startPage = page;
	}
	
	public int SetCurrentPage(int page)
	{
		currentPage = page;
		return currentPage;
	}
	
	public int GetCurrentPage() {
		return currentPage;
	}
		
	protected int GetNextPage() {
		// Returns the page before the increment.
		Integer page = currentPage;
		currentPage++;
		return page;
	}
	
	/**
	 * Empty here; subclasses start the fetch for GetURL's page.
	 */
	protected void ParcePage(){};
	
	/**
	 * Keeps the task so that ClearParceTask can cancel it. A MethodListview setting of 1 runs the
	 * task on the shared thread pool, and any other value uses plain execute().
	 */
	protected void SetCurrentParceTask(AsyncTask<Void, Void, Integer> curTask)
	{
		currentParceTask = curTask;
		if (LazyMediaApplication.getInstance().GetSetting().MethodListview==1)
			currentParceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			currentParceTask.execute();
	}
	
	public void ClearParceTask() {
		// Cancels, with interruption, only a task that is still pending or running.
		if ((currentParceTask!=null)&&(currentParceTask.getStatus()!=AsyncTask.Status.FINISHED))
			currentParceTask.cancel(true); 
	}
	
	public boolean isShortMode()
	{
		return (typePreviewlayout==MediaTypes.TypePreviewLayout.thumbs_short);
	}

	public void RunInBackground(Thread thread)
	{
		
	}

	/**
	 * Callbacks for each page outcome, each given the adapter and a page number.
	 */
	public interface OnResultParseListener {
		public void OnError(MediaListAdapter adapter, int page);
		public void OnEmpty(MediaListAdapter adapter, int page);
		public void OnEnd(MediaListAdapter adapter, int page);
		public void OnLoad(MediaListAdapter adapter, int page);
	}

	/**
	 * Cached child views of one row. Fields a layout lacks stay null, and each renderer fills only
	 * what it uses.
	 */
	static class ViewHolder{
        public ImageView thumb;
        public TextView title;
        public TextView description;
        public TextView info;
        public TextView info_short;
        public TextView articles;
    }
}
