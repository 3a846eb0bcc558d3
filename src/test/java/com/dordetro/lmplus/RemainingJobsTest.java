/*
 * Robolectric tests for playing a file from an article, the audio playlist service with its player
 * screen and notification, settings read back when the settings screen closes, the info screen's
 * pages, and the update check through DownloadManager. Each test starts from TestApp.reset() and
 * TestApp.web(). Screens are reached as the app starts them: next() takes intents off the
 * application's started-activity queue, discarding those for other classes, and Robolectric builds
 * the activity from that intent. After clicks, idling the main looper lets posted work finish
 * before assertions.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaElementsAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 12: file actions, audio playlist, settings, about / what's new, update check. */
@RunWith(RobolectricTestRunner.class)
public class RemainingJobsTest {
    /**
     * Application context set in setUp, used for the package manager, permissions, bound services
     * and system services.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void playStartsPlayerWithFileUrlAndMarksRowViewed() throws Exception {
        // The returned ActivityArticle is the screen the named file action ran on.
        ActivityArticle a = TestApp.fileAction("Смотреть");
        ListView files = a.findViewById(R.id.listview);
        // The URL of the first row's MediaElement, which every play intent below must carry.
        String url = ((MediaElement) files.getAdapter().getItem(0)).URLContent;
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(url), play.getData());
        assertEquals("video/*", play.getType());
        // Playing marks row 0 viewed, which shows as strike-through on its file name.
        assertTrue(struck(files));

        // the user's mark toggles back; the row shows it
        TestApp.fileAction("Снять отметку о просмотре");
        assertFalse(struck(files));

        // with MX Player installed the whole list goes to it, starting with the file
        shadowOf(app.getPackageManager()).installPackage(pkg(Setting.MXPLAYER_AD));
        LazyMediaApplication.getInstance().GetSetting().ReadSetting();
        a = TestApp.fileAction("Смотреть");
        Intent mx = shadowOf(a).getNextStartedActivity();
        assertEquals(Setting.MXPLAYER_AD, mx.getPackage());
        // video_list is an array of Uris; its first entry is the file that was played.
        assertEquals(Uri.parse(url), mx.getParcelableArrayExtra("video_list")[0]);
        // the article's address goes to the player as its Referer
        assertEquals(Arrays.asList("Referer", "http://kongkino.cc/item2.html"), Arrays.asList(mx.getStringArrayExtra("headers")));
    }

    @Test
    public void playlistPlaysTracksAndNextFromPlayerScreen() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The server index is looked up by TypeServer, and the id names an album.
        Intent i = new Intent(app, ActivityArticle.class).putExtra("server", server(MediaTypes.TypeServer.myzuka)).putExtra("id", "Album/item1");
        ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, i).setup().get();
        // Waits until the file list exists and its adapter is MediaElementsAdapter, since files
        // load after setup.
        TestApp.waitFor(() -> a.findViewById(R.id.listview) != null
                && ((ListView) a.findViewById(R.id.listview)).getAdapter() instanceof MediaElementsAdapter);
        ListView files = a.findViewById(R.id.listview);
        // Builds row 0's view from the adapter and clicks its operation button, which starts the
        // playlist service with the album's tracks.
        files.getAdapter().getView(0, null, files).findViewById(R.id.btn_operation).performClick();
        Intent start = shadowOf(a).getNextStartedService();
        // the album's three tracks, so that "next" (0 -> 1) differs from "prev" (0 -> 2)
        ArrayList<String> tracks = start.getStringArrayListExtra("tracks");
        assertEquals(3, tracks.size());
        // Registers 180000 ms (three minutes) of duration and no preparation delay for each URL;
        // ShadowMediaPlayer needs this before setDataSource on the URL can succeed.
        for (String t : tracks) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t), new ShadowMediaPlayer.MediaInfo(180000, 0));

        // The service is created and given the start intent with flags 0 and start id 1.
        AudioPlaylistService service = Robolectric.buildService(AudioPlaylistService.class, start).create().startCommand(0, 1).get();
        // Idling lets the player prepare and start before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(service, tracks.get(0));
        View player = main.findViewById(R.id.btnAudioplayer);
        // The main screen's player button is visible while the service plays.
        assertEquals(View.VISIBLE, player.getVisibility());

        // the side menu's player button opens the playlist screen, which lists the tracks and sends "next"
        player.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the service's component to its real binder, so the playlist screen's bind in setup
        // connects to this service; this must happen before that screen is built.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlaylistService.class), service.onBind(start));
        AudioPlaylist screen = Robolectric.buildActivity(AudioPlaylist.class, next(AudioPlaylist.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) screen.findViewById(R.id.filelist)).getAdapter().getCount());
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves currentTrack from 0 to 1 and starts the second URL.
        assertEquals(1, (int) service.currentTrack);
        assertPlaying(service, tracks.get(1));

        // another album started while this one plays: the notification opens the new one
        ArrayList<String> other = new ArrayList<>(tracks.subList(2, 3));
        // Copies the start intent and replaces title, tracks, filenames and current.
        Intent again = new Intent(start).putExtra("title", "другой альбом").putExtra("tracks", other).putExtra("filenames", other).putExtra("current", 0);
        // Called directly on the running service with start id 2, as a second start would.
        service.onStartCommand(again, 0, 2);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The notification has id 1, and its title is the new album's title in upper case.
        assertEquals("ДРУГОЙ АЛЬБОМ", shadowOf(shown).getContentTitle());
        // The content intent's saved intent carries the new track list, so tapping it opens the
        // new album.
        assertEquals(other, shadowOf(shown.contentIntent).getSavedIntent().getStringArrayListExtra("tracks"));
    }

    @Test
    public void changedSettingIsReadBackWhenScreenCloses() throws Exception {
        ActivityPreference p = preferences();
        ((ListPreference) p.findPreference("set_theme")).setValue("3");
        ((ListPreference) p.findPreference("set_method_listview")).setValue("1");
        // Finishing the screen rereads settings; the list values "3" and "1" come back as ints.
        p.finish();
        Setting s = LazyMediaApplication.getInstance().GetSetting();
        assertEquals(3, s.Theme);
        assertEquals(1, s.MethodListview);
        // a theme change asks the main screen to rebuild
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void infoShowsWhatsNewAfterVersionChangeAndAboutFromSettings() throws Exception {
        // Building the main screen queues one ActivityInfo start.
        Robolectric.buildActivity(ActivityMain.class).setup();
        Intent whatsNew = next(ActivityInfo.class);
        // The first call consumed that start, so a second finds no other ActivityInfo intent.
        assertEquals(null, next(ActivityInfo.class)); // started once
        ArrayList<View> found = new ArrayList<>();
        // Page 1 of the pager must contain a view with the text "Что нового".
        page(whatsNew, 1).findViewsWithText(found, "Что нового", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());

        ActivityPreference p = preferences();
        // The click listener is called directly instead of clicking the settings row.
        p.findPreference("set_about").getOnPreferenceClickListener().onPreferenceClick(p.findPreference("set_about"));
        // About opens on page 0, whose view contains pda4.
        assertNotNull(page(next(ActivityInfo.class), 0).findViewById(R.id.pda4));
    }

    @Test
    public void updateCheckFindsNewerVersionAndDownloadsIt() throws Exception {
        ActivityPreference p = preferences();
        // Calls the update preference's click listener directly.
        p.findPreference("set_update").getOnPreferenceClickListener().onPreferenceClick(p.findPreference("set_update"));
        // Waits until a dialog's message mentions version 3.10, which appears only after the
        // update page has been fetched and parsed.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.10"));
        // StandIn.requested must contain the downloads page address.
        assertTrue(standin.StandIn.requested.contains("https://updates.example/p/downloads.html"));
        // Permission is granted before the positive button is pressed; the test then expects
        // exactly one queued download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = dm.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        // The queued download's URI is the package file of version 3.10.
        assertEquals("http://updates.example/p/lazymediaplus-3.10.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    /** The settings screen as the main menu opens it (the check at start is off, so its dialog cannot interfere). */
    private ActivityPreference preferences() {
        // commit() writes at once, so the value is in place before ActivityMain is built and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("set_autoupdate", false).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // im_setting starts ActivityPreference; next() finds its intent among others on the queue.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.im_setting));
        return Robolectric.buildActivity(ActivityPreference.class, next(ActivityPreference.class)).setup().get();
    }

    /** The next started activity of the given class, skipping others. */
    private static Intent next(Class<?> c) {
        Intent i;
        // Drains the queue: intents without a component, such as a chooser, and those for other
        // classes are dropped for good, so a later call cannot see them; null once the queue is
        // empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** The page ActivityInfo shows when started with the intent. */
    private static View page(Intent intent, int expected) {
        // Builds ActivityInfo from the intent and idles so the pager's fragments attach.
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = info.findViewById(R.id.pager);
        assertEquals(expected, pager.getCurrentItem());
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus pager id plus ":" plus
        // item id, so the page at the expected position is found by that tag.
        return info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + expected).getView();
    }

    private static boolean struck(ListView files) {
        // Builds a fresh view for row 0 and tests the strike-through bit of its file name's paint
        // flags.
        TextView name = files.getAdapter().getView(0, null, files).findViewById(R.id.filename);
        return (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static void assertPlaying(AudioPlaylistService service, String url) {
        assertNotNull(service.mediaPlayer);
        // Passes only if the player's data source is the URL and its state is STARTED.
        assertEquals(DataSource.toDataSource(url), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer).getState());
    }

    private static int server(MediaTypes.TypeServer type) {
        MediaStructure.Server[] s = LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        // Returns the index of the first server of that type, or -1 if there is none.
        for (int k = 0; k < s.length; k++) if (s[k].typeServer == type) return k;
        return -1;
    }

    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        // Only packageName is filled in; installPackage needs nothing more for the package manager
        // to report the package as installed.
        info.packageName = name;
        return info;
    }
}
