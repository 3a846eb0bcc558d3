/*
 * Backs a list of media reviews that loads more pages on demand. Rows come from the items list,
 * where a trailing null entry stands for a loading row. getView renders a row and, while the state
 * is none and the row is within five of the end, asks the listener to fetch a page.
 * ProcessingParse then either appends a batch and advances the page number, or stops paging when
 * the batch is empty or null. GetURL fills the current page number into the address template.
 */
package com.dordetro.mediamodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.Utils;

import java.util.ArrayList;

public class MediaReviewAdapter extends BaseAdapter {
    /**
     * List states. None allows a new page request, load means a request is pending with a
     * placeholder row, and stop means no more pages are requested.
     */
    public static final int STATELIST_NONE=0;
    public static final int STATELIST_LOAD=1;
    public static final int STATELIST_STOP=2;

    public static final int SHOWMODE_SHORT=0;
    public static final int SHOWMODE_FULL=1;

    protected final ArrayList<MediaReview> items;
    protected final Context ctx;
    protected int currentState;
    protected String URL;
    protected Integer currentPage=0;
    protected Integer startPage=0;
    /**
     * Amount GetNextPage adds to currentPage after each non-empty batch; it defaults to 1.
     */
    protected Integer incPage=1;


    OnParceListener onParceListener;
    LayoutInflater inflater;

    /**
     * A non-null start list is shown as it is, while a null one requests the first page at once.
     * The listener and the page are assigned before that branch so the request can use them.
     */
    public MediaReviewAdapter(Context _ctx, String _url, ArrayList<MediaReview> _startList, int page, OnParceListener _onParceListener) {
        ctx = _ctx;
        URL = _url;
        onParceListener = _onParceListener;
        items = new ArrayList<MediaReview>();
        inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        currentState = STATELIST_NONE;
        currentPage = page;
        if (_startList != null) {
            items.addAll(_startList);
            notifyDataSetChanged();
        } else {
            ParcePage();
        }
    }

    static class ViewHolder {
        public TextView title;
        public TextView info;
        public TextView review;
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
    public MediaReview getItem(int position) {
        MediaReview result = null;
        // Out-of-range positions and the loading placeholder both give null, which RenderReview
        // turns into the progress row.
        if (items.size() > 0 && position < items.size()) {
            result = items.get(position);
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result = RenderReview(position, convertView, parent);

        // start loading the next page when nearing the end of the list
        if (currentState == STATELIST_NONE) {
            // For example, with 20 items, showing position 15 or later starts a load.
            // SetStateLoading switches the state to load, so later rows don't repeat the request.
            if (position >= (items.size() - 5)) {
                ParcePage();
            }
        }
        // The font theme is applied to every returned row, the loading row included.
        LazyMediaApplication.getInstance().GetSetting().SetFontTheme(result, 5);
        return result;
    }

    public View RenderReview(int position, View convertView, ViewGroup parent) {
        final View result;
        final MediaReview mediaReview = getItem(position);
        if (mediaReview == null) {
            result = inflater.inflate(R.layout.progress_loading, parent, false);
        } else {
            ViewHolder holder;
            // A recycled view without a holder tag, such as the progress row, has the wrong
            // layout, so a fresh review row is inflated instead.
            if (convertView == null || (convertView != null && convertView.getTag() == null)) {
                result = inflater.inflate(R.layout.preview_review, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) result.findViewById(R.id.title);
                holder.info = (TextView) result.findViewById(R.id.info);
                holder.review = (TextView) result.findViewById(R.id.review);
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            Utils.setTextAndVisibility(holder.title, mediaReview.title);
            Utils.setTextAndVisibility(holder.info, mediaReview.info);
            Utils.setTextAndVisibility(holder.review, mediaReview.review);
        }
        return result;
    }
    /**
     * Drops a pending loading row and returns to the none state, so the next scroll near the end
     * can request the page again.
     */
    public void ChangeOrientation(){
        SetStateNone(null);
    }

    /**
     * A non-empty batch is appended and the page advances; an empty or null batch ends paging.
     */
    public void ProcessingParse(ArrayList<MediaReview> parsedItems){
        if (parsedItems != null) {
            if (parsedItems.size() > 0) {
                SetStateNone(parsedItems);
                GetNextPage();
            } else {
                SetStateStop();
            }
        } else {
            SetStateStop();
        }
    }

    public boolean isFirstPage(){
        return currentPage.equals(startPage);
    }

    protected void SetStateNone(ArrayList<MediaReview> _items){
        int last = items.size()-1;
        currentState = STATELIST_NONE;
        // Only a trailing null placeholder is removed. On an empty list last is -1 and getItem
        // returns null, but the size check keeps remove from running.
        if ((getItem(last)==null)&&(items.size()>0)) {
            items.remove(last);
        }
        if (_items!=null) {
            items.addAll(_items);
        }
        notifyDataSetChanged();
    }

    public void SetStateLoading(){
        currentState = STATELIST_LOAD;
        // This null entry becomes the progress row that RenderReview draws.
        items.add(null);
        notifyDataSetChanged();
    }

    protected void SetStateStop(){
        int last = items.size()-1;
        currentState = STATELIST_STOP;
        if ((items.size()>0)&&(getItem(last)==null)) {
            items.remove(last);
        }
        notifyDataSetChanged();
    }

    public ArrayList<MediaReview> GetAdapterList(){
        return items;
    }

    /**
     * Appends without notifying the list, so callers must call notifyDataSetChanged themselves.
     */
    protected void AddItem(MediaReview item){
        items.add(item);
    }

    public void AddItems(ArrayList<MediaReview> _items){
        if (_items!=null) {
            items.addAll(_items);
        }
    }

    public String GetURL(){
        // Each "{s}" in the template becomes the page number; for example, "page={s}" at page 3
        // gives "page=3".
        return URL.replace("{s}",currentPage.toString());
    }

    public void SetStartPage(int page){
        currentPage = page;
        startPage = page;
    }
    public int GetPage(){
        return currentPage;
    }

    public void SetIncPage(int value){
        incPage = value;
    }

    protected int GetNextPage(){
        // Advances and returns the new page; for example, page 1 with a step of 1 becomes 2.
        return currentPage += incPage;
    }

    protected void ParcePage(){
        if (onParceListener!=null) {
            SetStateLoading();
            onParceListener.OnParce(this);
        }
    }

    public interface OnParceListener{
        void OnParce(MediaReviewAdapter feedback);
    }
}
