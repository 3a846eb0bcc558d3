/*
 * Plays a list of audio URLs in a background service and mirrors its state in one notification
 * posted under id 1. onStartCommand reads the playlist from the intent extras, builds the
 * notification and calls PlayTrack, which hands the URL to CreateMediaPlayer. The player's
 * prepared, completion and error callbacks then drive UpdateNotification and PlayNext. The
 * notification buttons send broadcasts that the receivers registered in onCreate turn into
 * StopResume, PlayTrack, PlayNext or stopService. CreateNotification sets notificationBuilder and
 * actionPlayStop for the update methods to reuse, so it must run before any UpdateNotification
 * call.
 */
package com.dordetro.lmplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dordetro.mediamodel.MediaConstants;

import java.util.ArrayList;
import java.util.HashMap;

// Служба воспроизведения плэйлиста

public class AudioPlaylistService extends Service {

    // Интент нотификаций
    public static String AUDIO_PLAYLIST_START_STOP = MediaConstants.APP_PACKAGE_NAME + ".AUDIO_PLAYLIST_START_STOP";
    /**
     * Each action string is the package name plus a suffix and serves both as an IntentFilter
     * action in onCreate and as the broadcast action of a notification PendingIntent, so changing
     * one changes both ends.
     */
    public static String AUDIO_PLAYLIST_PREV = MediaConstants.APP_PACKAGE_NAME + ".AUDIO_PLAYLIST_PREV";
    public static String AUDIO_PLAYLIST_NEXT = MediaConstants.APP_PACKAGE_NAME + ".AUDIO_PLAYLIST_NEXT";
    public static String AUDIO_PLAYLIST_CLOSE = MediaConstants.APP_PACKAGE_NAME + ".AUDIO_PLAYLIST_CLOSE";
    public static String AUDIO_PLAYLIST_OPEN = MediaConstants.APP_PACKAGE_NAME + ".AUDIO_PLAYLIST_OPEN";

    // Состояния сервиса
    public enum StateAudioPlayer {
        /**
         * stop covers both paused and not yet started; prepare lasts while prepareAsync runs;
         * error follows a player error or a failed setDataSource. StopResume acts only in play and
         * stop.
         */
        stop, play, prepare, error
    }

    String referer;
    /**
     * Index shared by trackList and filenameList; -1 means no track is chosen and makes
     * getTrackInfo return an empty string.
     */
    Integer currentTrack;
    /**
     * Holds the URLs given to the player, while filenameList holds the names shown in the
     * notification, matched by the same index.
     */
    ArrayList<String> trackList;
    ArrayList<String> filenameList;
    String title;
    public MediaPlayer mediaPlayer;
    AudioManager audioManager;
    AFListener afListener;

    BroadcastReceiver playlistStartStopReceiver;
    BroadcastReceiver playlistPrevReceiver;
    BroadcastReceiver playlistNextReceiver;
    BroadcastReceiver playlistCloseReceiver;
    BroadcastReceiver playlistOpenReceiver;

    /**
     * Runs UpdateNotificationTimePosition, which reposts this runnable every second, so it forms a
     * loop until its callbacks are removed or the player is gone.
     */
    Runnable notificationUpdateTime;
    private NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    NotificationCompat.Action actionPlayStop;
    private Handler handlerUpdateTime;
    String messageNotification = "";
    /**
     * Last percentage reported by the player's buffering listener.
     */
    int bufferedDataPercent = 0;

    /**
     * Last state passed to UpdateNotification; CreateNotification reads it to pick the play or
     * stop icon, and StopResume reads it to decide whether to act.
     */
    StateAudioPlayer stateAudioPlayer = StateAudioPlayer.stop;

    /**
     * Start id of the latest onStartCommand call; the value 1 marks the first start of this
     * service instance.
     */
    int serviceID = 1;

    Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so that the anonymous listeners and receivers can reach the service as a Context.
        ctx = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A Handler created without a Looper binds to the calling thread's Looper, here the main
        // thread, so the time updates run there.
        handlerUpdateTime = new Handler();
        notificationUpdateTime = new Runnable() {
            @Override
            public void run() {
                UpdateNotificationTimePosition();
            }
        };
        // Запустить/Остановить
        playlistStartStopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StopResume();
            }
        };
        IntentFilter startStopFilter = new IntentFilter(AUDIO_PLAYLIST_START_STOP);
        registerReceiver(playlistStartStopReceiver, startStopFilter);

        // Предыдущая дорожка
        playlistPrevReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Wraps backwards: with 5 tracks, index 3 goes to 2 and index 0 goes to the last
                // index, 4.
                PlayTrack(currentTrack > 0 ? currentTrack - 1 : trackList.size() - 1);
            }
        };
        IntentFilter prevFilter = new IntentFilter(AUDIO_PLAYLIST_PREV);
        registerReceiver(playlistPrevReceiver, prevFilter);

        // Следующая дорожка
        playlistNextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PlayNext();
            }
        };
        IntentFilter nextFilter = new IntentFilter(AUDIO_PLAYLIST_NEXT);
        registerReceiver(playlistNextReceiver, nextFilter);

        // Закрыть плейлист
        playlistCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stopping the service leads to onDestroy, which unregisters these receivers,
                // releases the player and removes the notification.
                stopService(new Intent(context, AudioPlaylistService.class));
            }
        };
        IntentFilter closeFilter = new IntentFilter(AUDIO_PLAYLIST_CLOSE);
        registerReceiver(playlistCloseReceiver, closeFilter);

        // Открыть плейлист
        playlistOpenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity
                // context; the extras match those of the notification's content intent.
                startActivity(new Intent(ctx, AudioPlaylist.class).putExtra("title", title).putExtra("tracks", trackList).putExtra("filenames", filenameList).putExtra("referer", referer).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        registerReceiver(playlistOpenReceiver, new IntentFilter(AUDIO_PLAYLIST_OPEN));

        // Сообщить интерфейсу, что плейлист открыт
        sendBroadcast(new Intent(ActivityMain.AUDIO_PLAYLIST_SHOW));

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        afListener = new AFListener();
    }

    /**
     * Each start replaces the whole playlist. An existing player is released and the old lists are
     * cleared before the new extras are read, so at most one playlist plays at a time.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceID = startId;
        if (mediaPlayer != null) {
            CloseMediaPlayer();
            trackList.clear();
            filenameList.clear();
        }
        currentTrack = -1;
        Bundle arguments = intent.getExtras();
        // Убираем все разделители из заголовка плейлиста для нотификации
        title = arguments.getString("title").replace("_", " ").replace("-", " ").toUpperCase();
        trackList = arguments.getStringArrayList("tracks");
        filenameList = arguments.getStringArrayList("filenames");
        referer = arguments.getString("referer");
        // getInt returns 0 when "current" is missing, so an absent index starts at the first
        // track.
        currentTrack = arguments.getInt("current");
        // Проверяем на верность номер выбранного трека
        if (currentTrack < 0 || currentTrack > trackList.size() - 1) {
            // An out-of-range index falls back to the first track, e.g. current 7 with 5 tracks
            // becomes 0.
            currentTrack = 0;
        }

        // Every start builds the notification for its playlist; all updates post to the same id 1.
        if (serviceID == 1) {
            startForeground(1, CreateNotification());
        } else
            CreateNotification();
        // Playback starts only after the notification exists, because the player callbacks write
        // into notificationBuilder.
        PlayTrack(currentTrack);
        // START_NOT_STICKY keeps the system from restarting the service with a null intent, which
        // this method could not read.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every receiver registered in onCreate is removed here; a receiver left registered would
        // outlive the service.
        unregisterReceiver(playlistStartStopReceiver);
        unregisterReceiver(playlistNextReceiver);
        unregisterReceiver(playlistPrevReceiver);
        unregisterReceiver(playlistCloseReceiver);
        unregisterReceiver(playlistOpenReceiver);
        // The player is closed before the notification is cancelled; this also removes the pending
        // time update, so nothing reposts the notification after cancelAll.
        CloseMediaPlayer();
        stopForeground(true);
        CloseNotification();

        // Сообщить интерфейсу, что плейлист закрыт
        sendBroadcast(new Intent(ActivityMain.AUDIO_PLAYLIST_HIDE));
    }

    // Клас для привязки к активности
    class AudioPlaylistBinder extends Binder {
        /**
         * Returns the running instance, so a bound activity can call its public methods and read
         * mediaPlayer directly.
         */
        AudioPlaylistService getService() {
            return AudioPlaylistService.this;
        }
    }

    AudioPlaylistBinder audioPlaylistBinder = new AudioPlaylistBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return  audioPlaylistBinder;
    }

    // Создать музыкальный плеер
    public void CreateMediaPlayer(String url) {
        // Only one player exists at a time. Closing the previous one also stops the time loop and
        // gives up audio focus.
        if (mediaPlayer != null) {
            CloseMediaPlayer();
        }

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances to the next track and wraps after the last one, so the playlist loops.
                PlayNext();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The notification is set to play before start because that branch reads
                // getDuration; focus is requested once playback begins.
                UpdateNotification(StateAudioPlayer.play);
                mp.start();
                audioManager.requestAudioFocus(afListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                UpdateNotification(StateAudioPlayer.error);
                // Returning true marks the error as handled, so the player does not call the
                // completion listener and the playlist does not move to the next track.
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedDataPercent = percent;
            }
        });

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Дополнительные параметры (Referer) из настроек
            if (!referer.equals("")){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", referer);
                // The header-taking form of setDataSource needs a Context and a Uri; it sends the
                // Referer with the stream request.
                mediaPlayer.setDataSource(ctx, Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            // Отображение статуса в нотификации
            UpdateNotification(StateAudioPlayer.prepare);
            // prepareAsync returns at once, and onPrepared starts playback later; until then the
            // notification shows the buffering text.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here leaves the player unprepared in the error state, which StopResume
            // ignores.
            UpdateNotification(StateAudioPlayer.error);
        }
    }

    // Закрыть музыкальный плеер
    public void CloseMediaPlayer() {
        // The time callback is removed first so that it cannot run against a released player.
        handlerUpdateTime.removeCallbacks(notificationUpdateTime);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Set to null so that StopResume, the time loop and the focus listener see that no
            // player exists.
            mediaPlayer = null;
            if (afListener != null){
                audioManager.abandonAudioFocus(afListener); // деактивируем AudioFocus
            }
        }
    }

    // Запустить трек
    public void PlayTrack(Integer track) {
        // The index is not checked here; callers compute it within the list bounds, since
        // trackList.get throws for an index outside them.
        currentTrack = track;
        CreateMediaPlayer(trackList.get(track));
    }

    // Следующий трек
    public void PlayNext() {
        // Wraps to the start: with 5 tracks, index 4 gives 5, which is not below 5, so track 0
        // plays.
        PlayTrack(currentTrack + 1 < trackList.size() ? currentTrack + 1 : 0);
    }

    // Пауза/воспроизведение трека
    public void StopResume() {
        // With no player, or while it buffers or after an error, the call does nothing.
        if (mediaPlayer != null && (stateAudioPlayer == StateAudioPlayer.play || stateAudioPlayer == StateAudioPlayer.stop)) {
            // pause keeps the position, so the later start resumes from the same place; the
            // notification changes state before the player does.
            if (mediaPlayer.isPlaying()) {
                UpdateNotification(StateAudioPlayer.stop);
                mediaPlayer.pause();
            }
            else
            {
                UpdateNotification(StateAudioPlayer.play);
                mediaPlayer.start();
            }
        }
    }

    // Создать нотификацию плеера
    public Notification CreateNotification() {
        // The content intent reopens AudioPlaylist with the current playlist. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent, so a new playlist reaches the
        // activity.
        PendingIntent basePendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AudioPlaylist.class).putExtra("title", title).putExtra("tracks", trackList).putExtra("filenames", filenameList).putExtra("referer", referer).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent startStopIntent = new Intent(AUDIO_PLAYLIST_START_STOP);
        // All the broadcast PendingIntents share request code 1 but differ by action, so they stay
        // distinct.
        PendingIntent pendingStartStopIntent = PendingIntent.getBroadcast(this, 1, startStopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(AUDIO_PLAYLIST_NEXT);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent prevIntent = new Intent(AUDIO_PLAYLIST_PREV);
        PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this, 1, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent closeIntent = new Intent(AUDIO_PLAYLIST_CLOSE);
        PendingIntent.getBroadcast(this, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // As in UpdateNotification, the icon shows what the button will do.
        if (stateAudioPlayer == StateAudioPlayer.stop){
            actionPlayStop = new NotificationCompat.Action.Builder(R.drawable.notification_play, "", pendingStartStopIntent).build();
        } else {
            actionPlayStop = new NotificationCompat.Action.Builder(R.drawable.notification_stop, "", pendingStartStopIntent).build();
        }

        // The builder is kept in a field so that the update methods can change its text and
        // progress and post it again without rebuilding the actions.
        notificationBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.notification_playlist_icon)
                .setContentTitle(title)
                .setContentText(getTrackInfo())
                .setContentIntent(basePendingIntent)
                .addAction(new NotificationCompat.Action.Builder(R.drawable.notification_prev, "", pendingPrevIntent).build())
                .addAction(actionPlayStop)
                .addAction(new NotificationCompat.Action.Builder(R.drawable.notification_next, "", pendingNextIntent).build());

        // Постоянное отображение нотификации
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        Notification result = notificationBuilder.build();
        // Posted under id 1, the same id used by startForeground and by all updates, so there is
        // only ever one notification.
        notificationManager.notify(1, result);
        // Returned so onStartCommand can pass it to startForeground on the first start.
        return result;
    }

    // Обновить информацию о времени и позиции воспроизведения
    public void UpdateNotificationTimePosition() {
        if (mediaPlayer != null) {
            // The bar's maximum is the duration and its value is the position, e.g. 180000 and
            // 60000 ms show it one third full.
            notificationBuilder.setProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition(), false);
            notificationManager.notify(1, notificationBuilder.build());
            // Reposting itself after 1000 ms keeps the bar moving once a second.
            handlerUpdateTime.postDelayed(notificationUpdateTime, 1000);
        } else {
            handlerUpdateTime.removeCallbacks(notificationUpdateTime);
        }
    }

    // Обновление нотификации
    public void UpdateNotification(StateAudioPlayer state) {
        // Removing the pending tick first keeps at most one time loop running; only the play and
        // stop branches restart it.
        handlerUpdateTime.removeCallbacks(notificationUpdateTime);
        stateAudioPlayer = state;
        switch (stateAudioPlayer) {
            case play:
                // While playing, the button shows stop; the stop branch switches it back to play.
                actionPlayStop.icon = R.drawable.notification_stop;
                notificationBuilder.setContentText(getTrackInfo());
            // Отображение времени воспроизведения
                notificationBuilder.setContentInfo(Utils.GetTimeStr(mediaPlayer.getDuration()));
                UpdateNotificationTimePosition();
                break;
            case stop:
                actionPlayStop.icon = R.drawable.notification_play;
                notificationBuilder.setContentText(getTrackInfo());
                UpdateNotificationTimePosition();
                break;
            case prepare:
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.textBuffering));
                break;
            case error:
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.code_audioplayerservice_errorplay));
                break;
        }
        // All four states end by posting the notification under the shared id 1.
        notificationManager.notify(1, notificationBuilder.build());
    }

    // Подготавливаем информацию о воспроизводимом треке (1-й из 20)
    public String getTrackInfo() {
        if (currentTrack > -1 && currentTrack < trackList.size()) {
            // Numbers are one-based, e.g. currentTrack 0 of 20 tracks gives "[1/20] " followed by
            // that track's file name.
            return "[" + (currentTrack + 1) + "/" + trackList.size() + "] " + filenameList.get(currentTrack);
        } else {
            return "";
        }
    }


    // ***************************************************************************
    // Управление аудиопотоком
    // ***************************************************************************

    // Реализация интерфейса, который извещает о событиях потери или получения аудиофокуса
    class AFListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus gain is not handled, so after a loss playback stays paused until StopResume is
            // called again.
            switch (focusChange) {
                // При любой потере фокуса ставим воспроизведение на паузу
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // The isPlaying check makes StopResume pause rather than resume;
                        // StopResume also sets the stop state.
                        StopResume();
                    }
                    break;
            }
        }
    }

    // Закрыть уведомления
    public void CloseNotification() {
        // cancelAll removes every notification this app has posted, not only the one with id 1.
        notificationManager.cancelAll();
    }
}
