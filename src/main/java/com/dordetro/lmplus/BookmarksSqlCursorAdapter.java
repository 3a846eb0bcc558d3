/*
 * Shows bookmark or history rows from a cursor as preview_short tiles. Each row supplies its
 * title, its article count and its thumbnail address, and each thumbnail is sized from the grid's
 * width and column count.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordetro.mediamodel.MediaConstants;

/**
 * Grid adapter over bookmarks or history rows, shown as preview_short tiles.
 */
public class BookmarksSqlCursorAdapter extends CursorAdapter {

    /**
     * The cursor must also carry an _id column, as CursorAdapter requires.
     */
    public BookmarksSqlCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // CursorAdapter's getView calls this only when no view can be reused; bindView fills the
        // view afterwards in both cases.
        return LayoutInflater.from(context).inflate(R.layout.preview_short, parent, false);
    }

    // Thumb size as in MediaListAdapter, by the grid's column count once the grid has a width
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Before layout the grid width is 0, so the thumb keeps the size from the layout file
        // instead of being computed from a zero width.
        if (parent.getWidth() > 0) {
            // Example: a 1080 px grid with 3 columns and an 8 px margin gives 1080 / 3 - 16 = 344
            // px wide, and the height is 344 times THUMB_SIDE_COEFF, cut to an int.
            int thumbWidth = parent.getWidth() / MediaConstants.NumThumbsBoormarks(view.getContext()) - view.getResources().getDimensionPixelSize(R.dimen.widgetMarginThumb) * 2;
            view.findViewById(R.id.thumb).setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, (int) (thumbWidth * MediaConstants.THUMB_SIDE_COEFF)));
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndex("title")));
        int articles = cursor.getInt(cursor.getColumnIndex("articles"));
        TextView articlesView = (TextView) view.findViewById(R.id.articles);
        // Visibility is set in both branches because a reused view may still carry the previous
        // row's state.
        if (articles > 0) {
            articlesView.setVisibility(View.VISIBLE);
            articlesView.setText("Статей: " + articles);
        } else
            articlesView.setVisibility(View.GONE);
        // The thumb column value goes to the application's image loader as it is.
        LazyMediaApplication.getInstance().LoadImage((ImageView) view.findViewById(R.id.thumb), cursor.getString(cursor.getColumnIndex("thumb")));
    }
}
