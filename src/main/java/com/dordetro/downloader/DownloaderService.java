/*
 * Runs queued downloads as a started service. Static helpers add, stop, restart or delete queue
 * rows through DownloaderDBHelper and then start the service, whose onStartCommand calls
 * StartNext. StartNext gives free slots to waiting or loading rows as DownloadThread workers, each
 * streaming one URL to dir/file. The static loads map holds the running threads by row _id and is
 * guarded by synchronizing on itself; cancelling means removing a thread from it and setting its
 * cancel flag, after which the thread writes no final state. A finished thread records DONE or
 * ERROR, leaves the map and calls StartNext again, and the service stops itself once no thread is
 * running.
 */
package com.dordetro.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.Utils;
import com.dordetro.mediamodel.MediaConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

// Служба закачек: очередь хранится в DownloaderDBHelper, одновременно качается не больше Setting.DownloaderThreads файлов
public class DownloaderService extends Service {
    /**
     * Sent after each StartNext pass and at most about once a second during a download, so the
     * downloads screen reloads its list.
     */
    public static final String ACTIVITYDOWNLOADER_BROADCAST_REFRESH = MediaConstants.APP_PACKAGE_NAME + ".ACTIVITYDOWNLOADER_BROADCAST_REFRESH";

    // Состояния закачки
    public static final int STATE_WAIT = 0;
    /**
     * Stored in the state column; STATE_WAIT and STATE_LOAD are the active states that GetActive
     * and SetStateActive select.
     */
    public static final int STATE_LOAD = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_ERROR = 4;
    /**
     * Indexed by state value, so the entries must stay in the order of the constants above.
     */
    public static final String[] STATE_NAMES = {"В очереди", "Загрузка", "Завершено", "Остановлено", "Ошибка"};

    // Текущие загрузки по _id записи
    static final HashMap<Long, DownloadThread> loads = new HashMap<Long, DownloadThread>();

    // Ставит файл в очередь с состоянием state и будит службу
    public static void StartDownload(Context ctx, int state, String url, String dir, String file, String ref) {
        // The new row's id is not kept here; its thread is created later, when StartNext reads the
        // row.
        LazyMediaApplication.getInstance().GetDownloaderDBHelper().Add(url, dir, file, ref, state);
        TouchManager(ctx);
    }

    // Есть ли подходящее соединение (только WiFi, если так задано в настройках)
    public static boolean detectConnection() {
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        return LA.GetSetting().DownloaderWIFIConnection ? Utils.hasWifiInternetConnection(LA) : Utils.hasInternetConnection(LA);
    }

    // Запуск службы: она продолжит очередь
    public static void TouchManager(Context ctx) {
        // Calling it while the service already runs only triggers another onStartCommand, and so
        // another StartNext pass.
        ctx.startService(new Intent(ctx, DownloaderService.class));
    }

    // Прерывает все загрузки; незавершённые закачки получают состояние state
    public static void StopAll(Context ctx, int state) {
        // Holding the lock while flagging, clearing and updating keeps StartNext from starting a
        // row in between, and finishing threads see cancel before they could overwrite the new
        // state.
        synchronized (loads) {
            for (DownloadThread t : loads.values())
                t.cancel = true;
            loads.clear();
            LazyMediaApplication.getInstance().GetDownloaderDBHelper().SetStateActive(state);
        }
    }

    // Остановка (STATE_STOP) или перезапуск (STATE_WAIT) закачки id
    public static void SetState(Context ctx, long id, int state) {
        // Cancel comes first so a running thread finds cancel set and does not overwrite the new
        // state with DONE or ERROR when it ends.
        Cancel(id);
        LazyMediaApplication.getInstance().GetDownloaderDBHelper().SetState(id, state);
        // Wakes the service so a restarted row (STATE_WAIT) is picked up, or a freed slot goes to
        // the next waiting row.
        TouchManager(ctx);
    }

    public static void Delete(Context ctx, long id) {
        Cancel(id);
        LazyMediaApplication.getInstance().GetDownloaderDBHelper().Delete(id);
        TouchManager(ctx);
    }

    static void Cancel(long id) {
        synchronized (loads) {
            // remove returns null when the id is not running; cancel is volatile, so the copy loop
            // sees it at its next check.
            DownloadThread t = loads.remove(id);
            if (t != null) t.cancel = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StartNext();
        // If the process is killed the service is not recreated by itself; rows left as STATE_LOAD
        // wait until something starts the service again.
        return START_NOT_STICKY;
    }

    // Берёт закачки из очереди в свободные потоки; без соединения они остаются в очереди
    void StartNext() {
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        synchronized (loads) {
            // Checked once per pass; without a connection the loop runs no iterations, nothing
            // starts, and the service stops if no thread is running.
            boolean connection = detectConnection();
            Cursor c = LA.GetDownloaderDBHelper().GetActive();
            // Example: with DownloaderThreads 2 and one running thread, at most one more row
            // starts; rows already in loads are skipped by containsKey without using a slot.
            while (connection && loads.size() < LA.GetSetting().DownloaderThreads && c.moveToNext()) {
                // "Загрузка" без потока - осталась от прошлого запуска, качаем заново
                DownloadThread t = new DownloadThread(c);
                if (!loads.containsKey(t.id)) {
                    loads.put(t.id, t);
                    // Marked as loading before start, so GetActive and the list show it as running
                    // at once.
                    LA.GetDownloaderDBHelper().SetState(t.id, STATE_LOAD);
                    t.start();
                }
            }
            c.close();
            // Running threads call StartNext again when they end, so the service stops after the
            // last one finishes.
            if (loads.isEmpty()) stopSelf();
        }
        sendBroadcast(new Intent(ACTIVITYDOWNLOADER_BROADCAST_REFRESH));
    }

    /**
     * One download worker, tied to the service instance so it can broadcast and call StartNext; it
     * copies its row's fields in the constructor because the cursor is closed right after the
     * loop.
     */
    class DownloadThread extends Thread {
        long id;
        String url, dir, file, ref;
        /**
         * Written under the loads lock by Cancel and StopAll, but read without it in the copy
         * loop, hence volatile.
         */
        volatile boolean cancel = false;

        DownloadThread(Cursor c) {
            id = c.getLong(c.getColumnIndex(DownloaderDBHelper._ID));
            url = c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_URL));
            dir = c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_DIR));
            file = c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_FILE));
            ref = c.getString(c.getColumnIndex(DownloaderDBHelper.DOWNLOADS_REF));
        }

        @Override
        public void run() {
            DownloaderDBHelper db = LazyMediaApplication.getInstance().GetDownloaderDBHelper();
            // Stays DONE unless an exception is thrown; a cancelled download also leaves its loop
            // normally but then returns before writing any state.
            int state = STATE_DONE;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (ref != null) conn.setRequestProperty("Referer", ref);
                // A folder that cannot be created makes the FileOutputStream below throw, which
                // ends as STATE_ERROR.
                new File(dir).mkdirs();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = conn.getInputStream();
                    // An existing file with this name is truncated, so a restarted download begins
                    // again from byte 0.
                    out = new FileOutputStream(new File(dir, file));
                    // time starts at 0, so the first chunk always writes progress; size is -1 when
                    // the server sends no length.
                    long size = conn.getContentLength(), loaded = 0, time = 0;
                    byte[] buffer = new byte[16384];
                    int n;
                    while (!cancel && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        // Прогресс в БД и окно загрузок - не чаще раза в секунду
                        if (System.currentTimeMillis() - time > 1000) {
                            time = System.currentTimeMillis();
                            db.SetProgress(id, loaded, size);
                            sendBroadcast(new Intent(ACTIVITYDOWNLOADER_BROADCAST_REFRESH));
                        }
                    }
                    // Final write after the loop, so the stored count matches the bytes written,
                    // even when cancel stopped the loop mid-file.
                    db.SetProgress(id, loaded, size);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                // Reached only when both streams were opened, copied and closed without an
                // exception.
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                state = STATE_ERROR;
            }
            // Uses the same lock as Cancel and StopAll, so either the cancel lands before this
            // check or the thread has already recorded its state and left the map.
            synchronized (loads) {
                // Остановленную/удалённую закачку уже обработал тот, кто её остановил
                if (cancel) return;
                db.SetState(id, state);
                loads.remove(id);
            }
            // Frees this slot: the next waiting row may start here, or the service stops if no
            // thread is left.
            StartNext();
        }
    }
}
