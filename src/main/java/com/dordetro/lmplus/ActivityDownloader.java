/*
 * Lists every row of the download queue through a CursorAdapter and keeps it current. The cursor
 * is replaced on creation, on each resume, after every context-menu action, and whenever
 * DownloaderService broadcasts a refresh while the activity is in the foreground. Tapping a
 * finished row opens its file in another app. The context menu offers stop for waiting or loading
 * rows, restart for the rest, and delete for all, each sent to DownloaderService with the row's
 * _id, which the CursorAdapter reports as the item id.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordetro.downloader.DownloaderDBHelper;
import com.dordetro.downloader.DownloaderService;

// Список закачек: имя, прогресс, состояние
public class ActivityDownloader extends ListActivity {
    DownloaderDBHelper db;
    DownloaderAdapter adapter;

    /**
     * Registered only between onResume and onPause; broadcasts sent while paused are missed, and
     * onResume reloads the list instead.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // changeCursor closes the old cursor, so each reload leaves only the newest one open.
            adapter.changeCursor(db.GetAll());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies to the window being created.
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        ActionBar bar = getActionBar();
        bar.setTitle("Загрузки");
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        db = LazyMediaApplication.getInstance().GetDownloaderDBHelper();
        adapter = new DownloaderAdapter(this, db.GetAll());
        setListAdapter(adapter);
        registerForContextMenu(getListView());
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(refreshReceiver, new IntentFilter(DownloaderService.ACTIVITYDOWNLOADER_BROADCAST_REFRESH));
        // Catches up on changes made while the receiver was unregistered.
        adapter.changeCursor(db.GetAll());
        // Продолжим очередь, если появилось соединение
        DownloaderService.TouchManager(this);
    }

    @Override
    public void onPause() {
        unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Завершённый файл открываем внешним приложением
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // CursorAdapter.getItem moves the shared cursor to this position and returns it.
        Cursor c = (Cursor) adapter.getItem(position);
        if (c.getInt(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_STATE)) == DownloaderService.STATE_DONE)
            Utils.OpenFileExtApp(this, c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_DIR)),
                    c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_FILE)));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Cursor c = (Cursor) adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        int state = c.getInt(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_STATE));
        menu.setHeaderTitle(c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_FILE)));
        // Ids 0, 1 and 2 are the cases handled in onContextItemSelected; each row offers either
        // stop or restart, never both.
        if (state == DownloaderService.STATE_WAIT || state == DownloaderService.STATE_LOAD)
            menu.add(Menu.NONE, 0, 0, "Остановить");
        else
            menu.add(Menu.NONE, 1, 1, "Перезапустить");
        menu.add(Menu.NONE, 2, 2, "Удалить");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // CursorAdapter takes item ids from the _id column, which GetAll includes because it
        // selects all columns.
        long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        switch (item.getItemId()) {
            case 0: DownloaderService.SetState(this, id, DownloaderService.STATE_STOP); break;
            case 1: DownloaderService.SetState(this, id, DownloaderService.STATE_WAIT); break;
            case 2: DownloaderService.Delete(this, id); break;
        }
        // Reloaded at once, so the new state or the removed row shows without waiting for the
        // service's broadcast.
        adapter.changeCursor(db.GetAll());
        return true;
    }

    class DownloaderAdapter extends CursorAdapter {
        DownloaderAdapter(Context context, Cursor c) {
            // Flag 0 turns off automatic requery; the activity swaps cursors itself.
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor c, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.downloader_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
            int state = c.getInt(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_STATE));
            // Example: loaded 512 KB of 2048 KB gives 25%; while size is still -1 or 0 the bar
            // shows 0, and done rows show 100 even if size stayed -1.
            long size = c.getLong(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_SIZE));
            long loaded = c.getLong(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_LOADED));
            ((TextView) view.findViewById(R.id.filename)).setText(c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_FILE)));
            ((ProgressBar) view.findViewById(R.id.progress)).setProgress(state == DownloaderService.STATE_DONE ? 100
                    : size > 0 ? (int) (loaded * 100 / size) : 0);
            ((TextView) view.findViewById(R.id.state)).setText(DownloaderService.STATE_NAMES[state] + "  "
                    + Utils.ConvertBytes(loaded) + " / " + Utils.ConvertBytes(size));
        }
    }
}
