/*
 * Lets the user browse storage with a FileBrowser, pick a directory and return its absolute path
 * to the caller with RESULT_OK. The start point is the caller's path extra, else the path stored
 * in default preferences, else the list of storage roots when no such path exists on disk. List
 * taps descend through the browser and refresh the adapter, while showCurrentDir keeps the
 * subtitle and the add-folder menu item in step with the browser's position. Between onResume and
 * onPause a receiver watches mount and unmount events and, through mHandler, rebuilds the root
 * list.
 */
package com.dordetro.lmplus;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordetro.filebrowser.FileBrowser;
import com.dordetro.filebrowser.FileBrowserArrayAdapter;

import java.io.File;

public class ActivitySelectDir extends ListActivity {
	Context mContext;
	FileBrowser mFileBrowser;
	FileBrowserArrayAdapter mAdapter;
	static final int DIALOG_CREATEDIR = 200;
	Menu abMenu;

	// Rebuilds the list of storage roots after a mount/unmount event
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mFileBrowser.setDefaultInitialDirs();
			mFileBrowser.build();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			showCurrentDir();
			return false;
		}
	});

	BroadcastReceiver mReceiverStorageConnect = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Debounces bursts of mount events: any pending rebuild is dropped and a new one is
			// posted, so the rebuild runs once, 5000 ms after the last event.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LazyMediaApplication.getInstance().GetSetting()
				.SetCurrentTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdir);

		ActionBar bar = getActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		mContext = this;
		mFileBrowser = new FileBrowser(this, 2);
		mFileBrowser.setDefaultInitialDirs();
		String init_path = null;
		Bundle extras = getIntent().getExtras();

		// getExtras() is used without a null check, so the caller must start this activity with an
		// extras bundle even when it has no path.
		if (extras.containsKey("path")) {
			init_path = extras.getString("path");
		} else if (PreferenceManager.getDefaultSharedPreferences(this).contains(
				"path")) {

			init_path = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("path", "");
		}
		// A stored path that no longer exists is ignored, and the browser opens at the storage
		// roots instead.
		if (init_path != null && !new File(init_path).exists()) {
			init_path = null;
		}

		if (init_path != null) {
			getActionBar().setSubtitle(init_path);
			mFileBrowser.build(init_path);
		} else {
			getActionBar().setSubtitle("Выберите SD/USB устройство");
			mFileBrowser.build();
		}

		mAdapter = new FileBrowserArrayAdapter(this, mFileBrowser.getSnapshot());
		setListAdapter(mAdapter);
		mFileBrowser.setCallback(new FileBrowser.FileBrowserCallback() {

			@Override
			public void onSelectFile(File path,
					@SuppressWarnings("rawtypes") FileBrowser.FileBrowserItem fileBrowserItem) {
			}

			@Override
			public void onSelectDir(File path,
					@SuppressWarnings("rawtypes") FileBrowser.FileBrowserItem fileBrowserItem) {
				showCurrentDir();
			}
		});
		showCurrentDir();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rebuilds the browser at the tapped entry, then redraws the list from the updated data.
		mFileBrowser.build(mFileBrowser.get(position));
		mAdapter.notifyDataSetChanged();
	}

	private void showCurrentDir() {
		String title = "";
		if (mFileBrowser.isRoot()) {
			if (mFileBrowser.size() > 0) {
				title = "Выберите SD карту";
			} else {
				title = "SD карт не найдено";
			}
		} else {
			title = mFileBrowser.getCurrentPath().getAbsolutePath();
		}
		getActionBar().setSubtitle(title);
		// abMenu is null until onCreateOptionsMenu runs, so an early call only sets the subtitle.
		// The add-folder item is hidden at the roots, where no directory is current.
		if (abMenu != null) {
			MenuItem mi = abMenu.findItem(R.id.im_addfolder);
			mi.setVisible(!mFileBrowser.isRoot());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.selectdir, menu);
		abMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.im_ok:
			// At the storage roots there is no current directory to return, so a toast is shown
			// and the activity stays open.
			if (mFileBrowser.isRoot()) {
				Utils.ShowToast("Не выбрана директория", this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("path", mFileBrowser.getCurrentPath()
						.getAbsolutePath());

				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.im_addfolder:
			showDialog(DIALOG_CREATEDIR);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CREATEDIR:
			final EditText inputdir = new EditText(this);
			inputdir.setPadding(10, 10, 10, 10);
			dialog = new AlertDialog.Builder(this)
					.setTitle("Создать папку")
					.setView(inputdir)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String filename = inputdir.getText()
											.toString().trim();
									if (!filename.equals("")) {
										// The regex removes every character other than word
										// characters, whitespace, '|' and '^', so 'My/Dir!'
										// becomes 'MyDir'. An empty or blank name creates nothing,
										// yet the listing is still rebuilt.
										new File(
												mFileBrowser.getCurrentPath(),
												filename.replaceAll(
														"[^\\w|^\\s]", "")).mkdir();
									}
									mFileBrowser.build();
									mAdapter.notifyDataSetChanged();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			break;
		}
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only file-scheme mount and unmount broadcasts are matched. The receiver is registered on
		// the application context and must be unregistered on that same context in onPause.
		IntentFilter storage_filter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		storage_filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		storage_filter.addDataScheme("file");
		getApplicationContext().registerReceiver(mReceiverStorageConnect,
				storage_filter);
	}

	@Override
	public void onPause() {
		getApplicationContext().unregisterReceiver(mReceiverStorageConnect);
		super.onPause();
	}
}
