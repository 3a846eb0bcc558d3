package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordetro.filebrowser.FileBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 9: choosing a folder, backing the database up into a folder and restoring it. */
@RunWith(RobolectricTestRunner.class)
public class FoldersBackupTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    // Клик по строке списка папок по имени
    private static void open(ListActivity a, String name) {
        ListAdapter list = a.getListAdapter();
        for (int i = 0; i < list.getCount(); i++)
            if (((FileBrowser.FileBrowserItem) list.getItem(i)).getFilename().equals(name)) {
                a.getListView().performItemClick(null, i, i);
                return;
            }
        fail("no row " + name);
    }

    // Клик по пункту настроек и экран, который он запустил
    private static <T extends Activity> ActivityController<T> click(PreferenceActivity prefs, String key, Class<T> screen) {
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == prefs.findPreference(key))
                list.performItemClick(null, i, i);
        return Robolectric.buildActivity(screen, shadowOf(prefs).getNextStartedActivity()).setup();
    }

    // На устройстве /data/data/<пакет> - папка данных приложения, под Robolectric она в другом месте:
    // ANDROID_DATA (pom) ведёт в target, ссылка оттуда - на базы этого теста
    private static void linkDataFolder() throws Exception {
        Path link = new File(Environment.getDataDirectory(), "data/com.dordetro.lmplus/databases").toPath();
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, LazyMediaApplication.getInstance().getDatabasePath(DBHelper.DB_NAME).getParentFile().toPath());
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFolderComesBackToTheDownload() throws Exception {
        TestApp.web();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://www.7ba.ru/files/morskoy-volk.mp4"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDownload.class).putStringArrayListExtra("list_urls", urls)
                .putStringArrayListExtra("list_files", urls).putExtra("pos", 0).putExtra("type_content", 0);
        ActivityDownload download = Robolectric.buildActivity(ActivityDownload.class, i).setup().get();
        Button folder = download.findViewById(R.id.folder);
        File start = new File(folder.getText().toString());
        new File(start, "Video").mkdirs();
        folder.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(download).getNextStartedActivityForResult();
        ActivitySelectDir select = Robolectric.buildActivity(ActivitySelectDir.class, pick.intent).setup().get();

        assertEquals(start.getAbsolutePath(), select.getActionBar().getSubtitle());
        open(select, "Video");
        select.onOptionsItemSelected(new RoboMenuItem(R.id.im_addfolder));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Serials 2");
        ok();
        open(select, "Serials 2");
        select.onOptionsItemSelected(new RoboMenuItem(R.id.im_ok));

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(download).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        File chosen = new File(start, "Video/Serials 2");
        assertTrue(chosen.isDirectory());
        assertEquals(chosen.getAbsolutePath(), folder.getText().toString());
    }

    @Test
    public void backupInAFolderRestoresItsBookmarksAndReopensThere() throws Exception {
        DBHelper db = LazyMediaApplication.getInstance().GetDBHelper();
        linkDataFolder();
        db.SetBookmark(10, 1, "item1", "Морской волк", "", 0, 0);
        File storage = Environment.getExternalStorageDirectory(), dir = new File(storage, "Backups");
        dir.mkdirs();

        ActivityController<ActivityPreference> prefs = Robolectric.buildActivity(ActivityPreference.class).setup();
        ActivityController<ActivityBackupRestore_NEW> screen = click(prefs.get(), "set_backup", ActivityBackupRestore_NEW.class);
        ActivityBackupRestore_NEW backup = screen.get();
        open(backup, storage.getAbsolutePath());
        open(backup, "Backups");
        backup.onOptionsItemSelected(new RoboMenuItem(R.id.im_backup));
        ok();
        screen.pause().stop().destroy();
        File[] copies = dir.listFiles();
        assertEquals(1, copies.length);

        db.DeleteBookmark(10, 1, "item1");
        db.SetBookmark(10, 1, "item2", "Остров сокровищ", "", 0, 0);
        // Выход из настроек перечитывает их; при следующем входе экран открывается в последней папке
        prefs.get().finish();
        prefs = Robolectric.buildActivity(ActivityPreference.class).setup();
        ActivityBackupRestore_NEW restore = click(prefs.get(), "set_restore", ActivityBackupRestore_NEW.class).get();
        assertEquals(dir.getPath(), restore.getActionBar().getSubtitle());
        open(restore, copies[0].getName());
        ok();

        db = LazyMediaApplication.getInstance().GetDBHelper();
        assertTrue(db.IsBookmark(1, 10, "item1"));
        assertFalse(db.IsBookmark(1, 10, "item2"));
    }
}
