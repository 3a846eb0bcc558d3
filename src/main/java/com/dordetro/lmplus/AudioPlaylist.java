/*
 * Shows the playlist of a running AudioPlaylistService and keeps the player views in step with it
 * by polling the service once per second. The play/stop toggle and the prev, next and close
 * controls reach the service as broadcasts. Seeking and tapping a list row act on the service's
 * media player and PlayTrack directly through the bound reference. Binding starts in onStart and
 * ends in onStop, which also cancels the polling. The list adapter learns the current track
 * through playlistListener.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

public class AudioPlaylist extends Activity implements View.OnClickListener {
	/**
	 * Kept so the anonymous connection callback can hand the activity to the adapter as its
	 * context.
	 */
	Context ctx;
	AudioPlaylistService audioPlaylistServiceRef;
	ListView playlistListview;
	AudioPlaylistAdapter playlistAdapter;
	TextView filename;
	TextView message;
	TextView time;
	TextView format;
	TextView tracknumber;
	CheckBox playStop;
	SeekBar seekbar;
	ServiceConnection serviceConnection;
	Runnable runnableCheckService;
	private Handler handlerCheckService;
	/**
	 * Index of the last track the list was refreshed and scrolled for; starting at -1 makes the
	 * first poll with a player always refresh.
	 */
	int trackPrev=-1;


	public interface OnPlaylistListener {
		public int GetCurrentTrack();
	}
	/**
	 * Returns -1 until the service is bound, which matches no list position, so no row is
	 * highlighted.
	 */
	OnPlaylistListener playlistListener = new OnPlaylistListener() {
		
		@Override
		public int GetCurrentTrack() {
			if(audioPlaylistServiceRef!=null){
				return audioPlaylistServiceRef.currentTrack;
			} else return -1;

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);
		ctx = this;

		filename = (TextView)findViewById(R.id.filename);
		message = (TextView)findViewById(R.id.message);
		time = (TextView)findViewById(R.id.time);
		format = (TextView)findViewById(R.id.format);
		tracknumber = (TextView)findViewById(R.id.tracknumber);
		playStop =  (CheckBox) findViewById(R.id.btn_play_stop);
		playStop.setOnCheckedChangeListener(playStopListener);
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		        // CheckStateService also moves this bar with setProgress, which arrives here with
		        // fromUser false and is ignored, so only user drags seek.
		        if (fromUser) {
		        	if(audioPlaylistServiceRef!=null && audioPlaylistServiceRef.mediaPlayer!=null){
		        		// The player is paused around the seek and restarted only if it was
		        		// playing, so a paused track stays paused at the new position; progress is
		        		// in player time units because the bar's max is the duration.
		        		boolean playing = audioPlaylistServiceRef.mediaPlayer.isPlaying();
		        		audioPlaylistServiceRef.mediaPlayer.pause();
		        		audioPlaylistServiceRef.mediaPlayer.seekTo(progress);
		        		if(playing) audioPlaylistServiceRef.mediaPlayer.start();
		        	}
		        }
		    }
		    public void onStartTrackingTouch(SeekBar seekBar){
		    }
		    public void onStopTrackingTouch(SeekBar seekBar){
		    }
		});
		
		handlerCheckService = new Handler();
		runnableCheckService = new Runnable(){
			public void run() {
				CheckStateService();
			}
		};
	    
		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				audioPlaylistServiceRef  = ((AudioPlaylistService.AudioPlaylistBinder)service).getService();
				getActionBar().setSubtitle(audioPlaylistServiceRef.title);
				if(audioPlaylistServiceRef!=null){
					// The adapter is given the service's own filenameList, so it draws whatever
					// that list holds when notified.
					playlistAdapter = new AudioPlaylistAdapter(ctx, audioPlaylistServiceRef.filenameList,  playlistListener);
					playlistListview = (ListView)findViewById(R.id.filelist);
					playlistListview.setAdapter(playlistAdapter);
					playlistListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							audioPlaylistServiceRef.PlayTrack(position);
							// Redraws the rows at once so the highlight follows the tap without
							// waiting for the next poll.
							playlistAdapter.notifyDataSetChanged();
						}
					});
					// Starts the polling loop, which reschedules itself from then on.
					CheckStateService();
				}
			}            
			public void onServiceDisconnected(ComponentName className) {
			}
		};
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setTitle("\u0410\u0443\u0434\u0438\u043e \u043f\u0440\u043e\u0438\u0433\u0440\u044b\u0432\u0430\u0442\u0435\u043b\u044c");		
		ImageButton pb = (ImageButton)findViewById(R.id.btn_prev);
		pb.setOnClickListener(this);
		pb = (ImageButton)findViewById(R.id.btn_next);
		pb.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent serviceIntent = new Intent(this, AudioPlaylistService.class);
		serviceIntent.setPackage(getPackageName());
		// No bind flags are passed, so binding does not create the service itself; if the bind
		// call fails the activity closes.
		if (!bindService(serviceIntent, serviceConnection, 0))
			finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(handlerCheckService!=null){
			// Cancelling the pending poll stops the loop, since the service reference is never
			// cleared and the loop would otherwise keep rescheduling.
			handlerCheckService.removeCallbacks(runnableCheckService);
		}
		unbindService(serviceConnection);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.audio_playlist, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.im_close:
			// Tells the service by broadcast to close, then leaves the screen.
			sendBroadcast(new Intent(AudioPlaylistService.AUDIO_PLAYLIST_CLOSE));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Refreshes the player views from the service state and reschedules itself every second
	public void CheckStateService() {
		if(audioPlaylistServiceRef!=null){
			// currentTrack must be a valid index into filenameList here, or get throws.
			String file = audioPlaylistServiceRef.filenameList.get(audioPlaylistServiceRef.currentTrack);
			filename.setText(file);
			message.setText(audioPlaylistServiceRef.messageNotification);
			format.setText((Utils.getExtension(file)).toUpperCase());
			// Shown 1-based against the size of trackList, e.g. currentTrack 0 with 12 tracks
			// gives "#1/12".
			tracknumber.setText("#"+(audioPlaylistServiceRef.currentTrack+1)+"/"+audioPlaylistServiceRef.trackList.size());
			if(audioPlaylistServiceRef.mediaPlayer!=null){
				// The list is redrawn and scrolled only when the track changes, not on every poll.
				if(trackPrev!=audioPlaylistServiceRef.currentTrack){
					playlistAdapter.notifyDataSetChanged();
					trackPrev=audioPlaylistServiceRef.currentTrack;
					playlistListview.setSelection(trackPrev);
				}

				switch(audioPlaylistServiceRef.stateAudioPlayer){
				case play:
				case stop:
					int duration=audioPlaylistServiceRef.mediaPlayer.getDuration();
					format.setVisibility(View.VISIBLE);
					time.setVisibility(View.VISIBLE);
					seekbar.setMax(duration);
					seekbar.setProgress(audioPlaylistServiceRef.mediaPlayer.getCurrentPosition());
					// Integer division runs first, e.g. a duration of 250000 with 40 percent
					// buffered gives 2500*40 = 100000; a duration below 100 gives 0.
					seekbar.setSecondaryProgress(seekbar.getMax()/100*audioPlaylistServiceRef.bufferedDataPercent);
					time.setText(Utils.GetTimeStr(duration));
					// The listener is detached while the state is set in code, so it does not send
					// a start/stop broadcast that would toggle playback again.
					playStop.setOnCheckedChangeListener(null);
					// Only the stop state leaves the toggle unchecked; play shows it checked.
					playStop.setChecked((audioPlaylistServiceRef.stateAudioPlayer==AudioPlaylistService.StateAudioPlayer.stop)?false:true);
					playStop.setOnCheckedChangeListener(playStopListener);
					break;
				case prepare:
				case error:
					// While preparing or after an error the bar is emptied, format and time are
					// hidden, and the toggle is shown checked, again with its listener detached.
					seekbar.setMax(0);
					seekbar.setProgress(0);
					seekbar.setSecondaryProgress(0);
					format.setVisibility(View.GONE);
					time.setVisibility(View.GONE);
					playStop.setOnCheckedChangeListener(null);
					playStop.setChecked(true);
					playStop.setOnCheckedChangeListener(playStopListener);
					break;
				}
			}
			// The next poll is scheduled only inside the reference check, so no loop runs before
			// the service is bound.
			handlerCheckService.postDelayed(runnableCheckService, 1000L);
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	CompoundButton.OnCheckedChangeListener playStopListener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The broadcast carries no checked state; every change simply asks the service to
			// switch between start and stop.
			sendBroadcast(new Intent(AudioPlaylistService.AUDIO_PLAYLIST_START_STOP));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev:
			// Previous and next are requested by broadcast; the poll then picks up the new track
			// and moves the highlight.
			sendBroadcast(new Intent(AudioPlaylistService.AUDIO_PLAYLIST_PREV));
			break;
		case R.id.btn_next:
			sendBroadcast(new Intent(AudioPlaylistService.AUDIO_PLAYLIST_NEXT));
			break;
		default:
			break;
		}
	}	
}
