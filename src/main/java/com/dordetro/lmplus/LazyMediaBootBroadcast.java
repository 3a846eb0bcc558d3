/*
 * On each broadcast it received, resumes the download manager if a connection is detected and
 * otherwise stops all downloads, then asks the downloads screen to refresh.
 */
package com.dordetro.lmplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordetro.downloader.DownloaderService;

public class LazyMediaBootBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        if (DownloaderService.detectConnection()) {
            DownloaderService.TouchManager(context);
        } else {
            DownloaderService.StopAll(context, 0);
        }
		// Сообщим окну загрузок об обновлении
        LazyMediaApplication.getInstance().sendBroadcast(new Intent(DownloaderService.ACTIVITYDOWNLOADER_BROADCAST_REFRESH));
	}
}
