/*
 * Draws each playlist filename as a row with its 1-based number, bolding and marking the row whose
 * position equals the current track reported by the activity's listener. Rows are recycled through
 * a holder kept in each view's tag.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AudioPlaylistAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final ArrayList<String> filelist;
	AudioPlaylist.OnPlaylistListener playlistListenerRef;
	
	
	/**
	 * Caches the three child views so a recycled row needs no further view lookups.
	 */
	class AudioPlaylistViewHolder {
		TextView numbertrack;
		TextView filename;
		TextView selected;
	}	

	public AudioPlaylistAdapter(Context context, ArrayList<String> values, AudioPlaylist.OnPlaylistListener playlistListener) {
		super(context, R.layout.playlist_item, values);
		this.context = context;
		filelist = values;
		playlistListenerRef=playlistListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AudioPlaylistViewHolder holder;
		// A new row is inflated only when the list has no recycled view to pass in.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.playlist_item, parent, false);
			holder = new AudioPlaylistViewHolder();
		    holder.numbertrack =(TextView) convertView.findViewById(R.id.numbertrack);
		    holder.filename =(TextView) convertView.findViewById(R.id.filename);
		    holder.selected =(TextView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else holder=(AudioPlaylistViewHolder)convertView.getTag();

		// Position 0 is shown as "#1", and the name is prefixed with a fixed character.
		holder.numbertrack.setText("#"+(position+1));
		holder.filename.setText("\u266A"+filelist.get(position));

		// The listener is asked once for each row drawn; both branches set typeface and visibility
		// because a recycled row may still carry the previous highlight.
		if(playlistListenerRef.GetCurrentTrack()==position){
			holder.filename.setTypeface(null, Typeface.BOLD);
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.filename.setTypeface(null, Typeface.NORMAL);
			holder.selected.setVisibility(View.GONE);
		}
		return convertView;
	}

}
