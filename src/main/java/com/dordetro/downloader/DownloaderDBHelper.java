/*
 * Stores the download queue in one SQLite table, with one row per file holding its URL, target
 * folder and name, referer, state, total size and bytes loaded. The constructor opens the writable
 * database at once and keeps it in the public database field, which every other method uses. State
 * values are the DownloaderService STATE_ constants: a row starts with the state passed to Add.
 * GetActive and SetStateActive work on all waiting and loading rows, while SetState, SetProgress
 * and Delete act on one row by _id.
 */
package com.dordetro.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

// БД очереди закачек
public class DownloaderDBHelper extends SQLiteOpenHelper implements BaseColumns {
    public static final String DB_NAME = "LazyMediaDownloader.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_DOWNLOADS = "downloads";
    public static final String DOWNLOADS_URL = "url";
    public static final String DOWNLOADS_DIR = "dir";
    public static final String DOWNLOADS_FILE = "file";
    public static final String DOWNLOADS_REF = "ref";
    public static final String DOWNLOADS_STATE = "state";
    public static final String DOWNLOADS_SIZE = "size";
    public static final String DOWNLOADS_LOADED = "loaded";

    public SQLiteDatabase database;

    public DownloaderDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here runs onCreate on first use, so the table exists before any other method
        // touches the database.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Size starts at -1 and loaded at 0 until SetProgress writes them; state defaults to 0
        // (STATE_WAIT), though Add always sets it.
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT -1,%s INTEGER DEFAULT 0)",
                TABLE_DOWNLOADS, DOWNLOADS_URL, DOWNLOADS_DIR, DOWNLOADS_FILE, DOWNLOADS_REF, DOWNLOADS_STATE, DOWNLOADS_SIZE, DOWNLOADS_LOADED));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long Add(String url, String dir, String file, String ref, int state) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADS_URL, url);
        cv.put(DOWNLOADS_DIR, dir);
        cv.put(DOWNLOADS_FILE, file);
        cv.put(DOWNLOADS_REF, ref);
        cv.put(DOWNLOADS_STATE, state);
        // Returns the new row _id, or -1 if the insert fails, as SQLiteDatabase.insert does.
        return database.insert(TABLE_DOWNLOADS, null, cv);
    }

    public Cursor GetAll() {
        // All rows in _id order, which with AUTOINCREMENT is the order they were added.
        return database.query(TABLE_DOWNLOADS, null, null, null, null, null, _ID);
    }

    // Закачки в очереди и в процессе загрузки
    public Cursor GetActive() {
        // Ordered by _id, so StartNext walks the active rows oldest first.
        return database.query(TABLE_DOWNLOADS, null, DOWNLOADS_STATE + "=? OR " + DOWNLOADS_STATE + "=?",
                new String[]{"" + DownloaderService.STATE_WAIT, "" + DownloaderService.STATE_LOAD}, null, null, _ID);
    }

    public void SetState(long id, int state) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADS_STATE, state);
        // Updates nothing if no row has this id, for example after Delete.
        database.update(TABLE_DOWNLOADS, cv, _ID + "=?", new String[]{"" + id});
    }

    // Все незавершённые закачки (в очереди и загружаемые) переводятся в состояние state
    public void SetStateActive(int state) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADS_STATE, state);
        // Used by StopAll: only waiting or loading rows change, so done, stopped and failed rows
        // keep their state.
        database.update(TABLE_DOWNLOADS, cv, DOWNLOADS_STATE + "=? OR " + DOWNLOADS_STATE + "=?",
                new String[]{"" + DownloaderService.STATE_WAIT, "" + DownloaderService.STATE_LOAD});
    }

    public void SetProgress(long id, long loaded, long size) {
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOADS_LOADED, loaded);
        cv.put(DOWNLOADS_SIZE, size);
        // size is whatever the caller passes; DownloadThread passes the server's content length,
        // which is -1 when unknown, so the stored size can stay -1 after the download.
        database.update(TABLE_DOWNLOADS, cv, _ID + "=?", new String[]{"" + id});
    }

    public void Delete(long id) {
        // Removes only the row; nothing here touches the file on disk.
        database.delete(TABLE_DOWNLOADS, _ID + "=?", new String[]{"" + id});
    }
}
