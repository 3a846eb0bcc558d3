/*
 * Background task that checks a web page for a newer app version and offers to download and
 * install it. doInBackground fetches UPDATER_URL, reads the published version and compares it with
 * the installed one. If the published version is newer, it clears the image disc cache and probes
 * each listed link for its size. The fields apkVersion, apkUrl and apkLength carry these results
 * to onPostExecute, which shows a download dialog, or shows a toast when nothing was found and
 * showMessage is set. Accepting the dialog enqueues a DownloadManager request, and
 * onCompleteDownload opens the package installer when that download succeeds.
 */
package com.dordetro.lmplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dordetro.mediamodel.MediaConstants;

import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LazyMediaUpdater extends AsyncTask<Void, Void, Boolean> {
    // Константы
    public final static String UPDATER_URL = "https://updates.example/p/downloads.html";
    // Переменные
    Activity mActivity;
    /**
     * Version text read from the page; used in the dialog text and in the saved file name.
     */
    String apkVersion;
    /**
     * Last link probed; when the task succeeds, it is the first link that passed the size check.
     */
    String apkUrl;
    /**
     * Tracks whether onCompleteDownload is registered, so it is unregistered at most once.
     */
    boolean startReceiver;
    /**
     * Content length in bytes reported by the server; -1 when the server gives none.
     */
    long apkLength;
    /**
     * When false, a failed check shows nothing, which suits silent checks.
     */
    boolean showMessage;

    // Конструктор
    public LazyMediaUpdater(Activity _activity, boolean _showMessage) {
        mActivity = _activity;
        startReceiver = false;
        showMessage = _showMessage;
    }

    /**
     * Returns true only when a newer version and a link larger than 1,000,000 bytes were both
     * found; a non-200 status or any exception gives false. Versions are compared as floats, so
     * "1.10" parses as 1.1 and counts as older than "1.9".
     */
    protected Boolean doInBackground(Void... newsUrl) {
        try {
            Connection connect = Utils.JsoupConnect(UPDATER_URL);
            Connection.Response response = connect.execute();
            if (connect.response().statusCode() == 200) {
                Document doc = response.parse();
                apkVersion = Utils.SoupGetText(doc.select("b[id=lazymediaplus_ver]").first());
                // Если установленная ниже - найдем в списке адреса загрузки
                if (Float.parseFloat(apkVersion) > Float.parseFloat(Utils.getCurrentVersion(mActivity))) {
                    // Очищаем кеш приложения
                    LazyMediaApplication.getInstance().GetImageLoader().clearDiscCache();
                    // Ищем размер и урл
                    Elements apkUrlElements = doc.select("ul[id=lazymediaplus_urls] a");
                    for (Element urlParam : apkUrlElements) {
                        apkUrl = Utils.SoupGetAttr(urlParam, "href");
                        // подключаемся к URL и определим размер
                        URL apkSourceUrl = new URL(apkUrl);
                        URLConnection urlConnection = apkSourceUrl.openConnection();
                        urlConnection.connect();
                        // A server that reports no length yields -1, so that link is skipped and
                        // the next one is probed.
                        apkLength = urlConnection.getContentLength();
                        // Если размер больше мегабайта - подойдет
                        if (apkLength > 1000000) return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Если версия найдена - покажем предложение обновиться
        if (result)
            new AlertDialog.Builder(mActivity)
                    .setCancelable(true)
                    .setTitle("LazyMediaPlus Update")
                    .setMessage("Найдена новая версия LazyMediaPlus " + apkVersion + " размером " + Utils.ConvertBytes(Long.valueOf(apkLength)) + ". Скачать и установить?")
                    .setPositiveButton("Скачать",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Запустим обновление в зависимости от версии API
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        // Для API 23 проверим разрешение на запись в память
                                        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            // Requests the write permission using
                                            // MediaConstants.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE.
                                            // On this path StartDownload is not called. On API
                                            // 11-22 the download starts directly, and below API 11
                                            // the update page opens in a browser.
                                            ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MediaConstants.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            // Разрешение есть - обновляемся через DownloadManager
                                            StartDownload();
                                        }
                                    } else if (Build.VERSION.SDK_INT >= 11) {
                                        // На 11 версии и выше будем пытаться обновиться через DownloadManager
                                        StartDownload();
                                    } else {
                                        // на более старых переходим в браузер
                                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(LazyMediaUpdater.UPDATER_URL)));
                                    }
                                }
                            })
                    .setNegativeButton("Отмена",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only dismisses the dialog; nothing is downloaded.
                                    dialog.cancel();
                                }
                            }
                    ).show();
        // Если не нашли
        else {
            if (showMessage) {
                // Reached when no newer version or no large-enough link was found, or the check
                // failed.
                Utils.ShowToast("Новой версии не обнаружено. У Вас стоит актуальная версия.", mActivity);
            }
        }
    }

    // Скачивание
    private void StartDownload() {
        // Registered before the request is enqueued so the completion broadcast is not missed. If
        // registration fails, the download still proceeds but no install prompt follows.
        try {   // Регистрируем обработчик завершения загрузки
            mActivity.registerReceiver(onCompleteDownload, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            startReceiver = true;
        } catch (Exception e) {
            // отсутствие DownloadManager - это печаль но тут нам ничего уже не сделать
        }
        Uri latestVersionApk = Uri.parse(apkUrl);
        // Создаем папку приложения на внешнем накопителе
        mActivity.getExternalFilesDir(null).mkdirs();
        // For example, version "2.5" is saved as LazyMediaPlus-ver2.5.apk in the public Downloads
        // directory.
        String updateFileName = "LazyMediaPlus-ver" + apkVersion + ".apk";
        // Новый запрос
        DownloadManager.Request request = new DownloadManager.Request(latestVersionApk);
        request.setTitle(updateFileName).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, updateFileName);
        // Keeps the system notification visible both while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // запустим
        DownloadManager mgr = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is not kept; the receiver works from the id carried in the completion
        // intent.
        mgr.enqueue(request);
    }

    // Обработчик завершения загрузки - запускаем установку
    BroadcastReceiver onCompleteDownload = new BroadcastReceiver() {
        // Unregisters itself on the first completion broadcast, then looks the download up by id.
        // Only when its status is successful does it open the local file with the APK MIME type,
        // which prompts installation.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Уберем обработчик
                if (startReceiver) {
                    try {
                        mActivity.unregisterReceiver(onCompleteDownload);
                        startReceiver = false;
                    } catch (Exception e) {
                        // если что-то произошло - нам то что
                    }
                }
                // -1 marks an intent without a download id; such intents are ignored.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (referenceId != -1) {
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = mgr.query(new DownloadManager.Query().setFilterById(referenceId));
                    // An empty result leaves nothing to install; the cursor is still closed below.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                            context.startActivity(promptInstall);
                        }
                    }
                    cursor.close();
                }
            }
        }
    };
}
