/*
 * Robolectric tests of the download path. One test goes from an article's file action through the
 * download screen to the downloader list, and the other waits without Wi-Fi and resumes after a
 * boot broadcast. Each test resets TestApp and sets up its web content, then turns the network on.
 * Robolectric only records service starts, so runService runs DownloaderService by hand for each
 * recorded start. Downloads finish asynchronously, so the tests poll the list's state texts with
 * TestApp.waitFor. They then compare the saved files byte for byte with what web() reads from the
 * same URLs.
 */
package com.dordetro.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dordetro.lmplus.ActivityArticle;
import com.dordetro.lmplus.ActivityDownload;
import com.dordetro.lmplus.ActivityDownloader;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.TestApp;
import com.dordetro.lmplus.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Issue 10: downloads queued from an article's files, fetched by DownloaderService, listed in ActivityDownloader. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Base of the file URLs that both tests download and read back for comparison.
     */
    static final String FILES = "http://kongkino.cc/files/";
    Application app;

    @Before
    public void setUp() throws Exception {
        // Resets TestApp and sets up its web content before each test, then turns on both
        // networks.
        TestApp.reset();
        TestApp.web();
        app = RuntimeEnvironment.getApplication();
        network(true);
    }

    // Robolectric only records startService: run the service the app asked for
    private void runService() {
        // Takes the oldest recorded start and checks that it targets DownloaderService before
        // running it once.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), i.getComponent().getClassName());
        // create() followed by startCommand plays the lifecycle a device would run for this start.
        Robolectric.buildService(DownloaderService.class, i).create().startCommand(0, 1);
    }

    /**
     * Joins the state text of every list row, each followed by '|'. Two finished rows give
     * "Завершено...|Завершено...|", which the first test's regex matches.
     */
    private static String states(ActivityDownloader a) {
        StringBuilder s = new StringBuilder();
        ListAdapter rows = a.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            s.append(((TextView) rows.getView(i, null, a.getListView()).findViewById(R.id.state)).getText()).append('|');
        return s.toString();
    }

    private static byte[] web(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    // Mobile data is on; Wi-Fi as given. The networks carry their type names as on a device
    private void network(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Mobile data is always connected; Wi-Fi follows the flag.
            boolean on = type == ConnectivityManager.TYPE_MOBILE || wifi;
            NetworkInfo ni = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            // The type name is set through reflection because the shadow factory does not take
            // one.
            ReflectionHelpers.setField(ni, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, ni);
        }
    }

    @Test
    public void articleFilesDownloadIntoTheFolderAndShowDone() throws Exception {
        // Opens an article and runs its "Скачать" file action, which starts ActivityDownload.
        ActivityArticle article = TestApp.fileAction("Скачать");
        ActivityDownload download = Robolectric.buildActivity(ActivityDownload.class, shadowOf(article).getNextStartedActivity()).setup().get();
        // Selects every file so that both episodes are queued.
        download.onOptionsItemSelected(new RoboMenuItem(R.id.im_select_all));
        // The folder button shows the target directory, which is used below to find the saved
        // files.
        String dir = ((Button) download.findViewById(R.id.folder)).getText().toString();
        download.findViewById(R.id.download).performClick();
        ActivityDownloader list = Robolectric.buildActivity(ActivityDownloader.class, shadowOf(download).getNextStartedActivity()).setup().get();
        runService();

        // Waits until there are exactly two rows and both start with "Завершено".
        TestApp.waitFor(() -> states(list).matches("(Завершено[^|]*\\|){2}"));
        for (String f : new String[]{"ostrov-sokrovisch-1.mp4", "ostrov-sokrovisch-2.mp4"})
            assertArrayEquals(web(FILES + f), Files.readAllBytes(new File(dir, f).toPath()));
    }

    @Test
    public void downloadWithoutWifiWaitsAndBootOnWifiResumesIt() throws Exception {
        File file = new File(app.getFilesDir(), "film.mp4");
        // Only mobile data stays on, so a Wi-Fi-only download must not start.
        network(false); // downloads go over Wi-Fi only by default
        Utils.Download(app, FILES + "morskoy-volk.mp4", file.getParent(), file.getName(), "");
        runService();
        ActivityDownloader list = Robolectric.buildActivity(ActivityDownloader.class).setup().get();
        // The row is still queued and no file has been written yet.
        assertTrue(states(list).startsWith("В очереди"));
        assertFalse(file.exists());

        network(true);
        // Clears earlier starts so that runService below takes the start caused by the boot
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        runService();
        TestApp.waitFor(() -> states(list).startsWith("Завершено"));
        // The resumed download wrote the same bytes the URL serves.
        assertArrayEquals(web(FILES + "morskoy-volk.mp4"), Files.readAllBytes(file.toPath()));
    }
}
