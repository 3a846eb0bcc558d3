/*
 * Robolectric tests that drive the folder picker and the backup and restore screen through their
 * own UI. Rows are clicked by file name, menu items are fired with RoboMenuItem, and the newest
 * AlertDialog is answered with ok() or cancel(), each of which idles the main looper so that work
 * posted by the click runs before the next assertion. One test carries a folder chosen in
 * ActivitySelectDir back into ActivityDownload through a simulated activity result. The others
 * write a backup into a folder on external storage, change bookmarks, restore the copy and check
 * the database, dialogs and toasts. The backup tests first call linkDataFolder so that the app's
 * database path resolves to this test's databases.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.ContextMenu;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowToast;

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
        // Walks the adapter, casting each item to FileBrowser.FileBrowserItem, and clicks the
        // first row whose getFilename() equals the name exactly, passing the position as both
        // position and id; a row for a parent folder or for the storage root is matched by the
        // same text the screen gives it.
        ListAdapter list = a.getListAdapter();
        for (int i = 0; i < list.getCount(); i++)
            if (((FileBrowser.FileBrowserItem) list.getItem(i)).getFilename().equals(name)) {
                a.getListView().performItemClick(null, i, i);
                return;
            }
        // Reached only when no row matched, so a missing folder or file fails the test here
        // instead of at a later assertion.
        fail("no row " + name);
    }

    // Клик по пункту настроек и экран, который он запустил
    private static <T extends Activity> ActivityController<T> click(PreferenceActivity prefs, String key, Class<T> screen) {
        // Matches the row by identity with the Preference object for the key, clicks it, then
        // builds the screen from the next activity the settings screen started; setup() runs
        // create, start and resume, so the caller gets a visible screen it can later pause, stop
        // and destroy.
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == prefs.findPreference(key))
                list.performItemClick(null, i, i);
        return Robolectric.buildActivity(screen, shadowOf(prefs).getNextStartedActivity()).setup();
    }

    // На устройстве /data/data/<пакет> - папка данных приложения, под Robolectric она в другом месте:
    // ANDROID_DATA (pom) ведёт в target, ссылка оттуда - на базы этого теста
    private static void linkDataFolder() throws Exception {
        // Under Environment.getDataDirectory(), this is the databases folder as laid out on a
        // device for this package.
        Path link = new File(Environment.getDataDirectory(), "data/com.dordetro.lmplus/databases").toPath();
        // The parent folders must exist, or createSymbolicLink throws NoSuchFileException.
        Files.createDirectories(link.getParent());
        // Removes a link left by an earlier test, which would otherwise make createSymbolicLink
        // throw FileAlreadyExistsException.
        Files.deleteIfExists(link);
        // The link points at the folder holding DBHelper.DB_NAME as the application resolves it,
        // so copying to or from the device-style path reaches the live database.
        Files.createSymbolicLink(link, LazyMediaApplication.getInstance().getDatabasePath(DBHelper.DB_NAME).getParentFile().toPath());
    }

    private static void ok() {
        // Presses the positive button of the most recent dialog; the looper idle lets handlers
        // posted by that click finish first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFolderComesBackToTheDownload() throws Exception {
        TestApp.web();
        // The same single URL is passed as both the URL list and the file list, and pos 0 selects
        // it.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://www.7ba.ru/files/morskoy-volk.mp4"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDownload.class).putStringArrayListExtra("list_urls", urls)
                .putStringArrayListExtra("list_files", urls).putExtra("pos", 0).putExtra("type_content", 0);
        ActivityDownload download = Robolectric.buildActivity(ActivityDownload.class, i).setup().get();
        Button folder = download.findViewById(R.id.folder);
        // The folder button's text is the current download folder; it is the picker's start
        // folder, and Video is created inside it so that a row exists to open.
        File start = new File(folder.getText().toString());
        new File(start, "Video").mkdirs();
        folder.performClick();
        // The IntentForResult keeps the request intent, which receiveResult needs later to route
        // the picker's answer back.
        ShadowActivity.IntentForResult pick = shadowOf(download).getNextStartedActivityForResult();
        ActivitySelectDir select = Robolectric.buildActivity(ActivitySelectDir.class, pick.intent).setup().get();

        // The picker opens in the start folder and shows its absolute path as the action bar
        // subtitle.
        assertEquals(start.getAbsolutePath(), select.getActionBar().getSubtitle());
        open(select, "Video");
        // im_addfolder opens a dialog whose view is an EditText; the typed name, containing a
        // space, becomes a new folder inside Video, the folder opened last.
        select.onOptionsItemSelected(new RoboMenuItem(R.id.im_addfolder));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Serials 2");
        ok();
        // After ok() the new folder is listed; opening it makes it current, so im_ok returns it.
        open(select, "Serials 2");
        select.onOptionsItemSelected(new RoboMenuItem(R.id.im_ok));

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Delivers the picker's result intent to the download screen as the system would after
        // setResult.
        shadowOf(download).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        File chosen = new File(start, "Video/Serials 2");
        // The chosen path start/Video/Serials 2 must exist on disk and also appear as the button
        // text.
        assertTrue(chosen.isDirectory());
        assertEquals(chosen.getAbsolutePath(), folder.getText().toString());
    }

    @Test
    public void backupInAFolderRestoresItsBookmarksAndReopensThere() throws Exception {
        DBHelper db = LazyMediaApplication.getInstance().GetDBHelper();
        linkDataFolder();
        // item1 is bookmarked before the backup and is what the restore must bring back.
        db.SetBookmark(10, 1, "item1", "Морской волк", "", 0, 0);
        File storage = Environment.getExternalStorageDirectory(), dir = new File(storage, "Backups");
        dir.mkdirs();

        ActivityController<ActivityPreference> prefs = Robolectric.buildActivity(ActivityPreference.class).setup();
        ActivityController<ActivityBackupRestore_NEW> screen = click(prefs.get(), "set_backup", ActivityBackupRestore_NEW.class);
        ActivityBackupRestore_NEW backup = screen.get();
        // The screen first lists the storage root as a row named by its absolute path; Backups is
        // opened inside it.
        open(backup, storage.getAbsolutePath());
        open(backup, "Backups");
        // im_backup and ok() write one copy into Backups.
        backup.onOptionsItemSelected(new RoboMenuItem(R.id.im_backup));
        ok();
        // The screen goes through its full shutdown before the folder is counted and settings are
        // reopened.
        screen.pause().stop().destroy();
        File[] copies = dir.listFiles();
        // Exactly one file: the copy's name is generated by the screen, so it is read back from
        // disk for the restore at step 142.
        assertEquals(1, copies.length);

        // Swapping item1 for item2 makes the state after the restore distinguishable from the
        // state before it.
        db.DeleteBookmark(10, 1, "item1");
        db.SetBookmark(10, 1, "item2", "Остров сокровищ", "", 0, 0);
        // Выход из настроек перечитывает их; при следующем входе экран открывается в последней папке
        prefs.get().finish();
        prefs = Robolectric.buildActivity(ActivityPreference.class).setup();
        ActivityBackupRestore_NEW restore = click(prefs.get(), "set_restore", ActivityBackupRestore_NEW.class).get();
        // Compared with dir.getPath(); dir is built from the external storage directory.
        assertEquals(dir.getPath(), restore.getActionBar().getSubtitle());
        open(restore, copies[0].getName());
        ok();

        // Fetched again after the restore instead of reusing the reference from the start of the
        // test.
        db = LazyMediaApplication.getInstance().GetDBHelper();
        assertTrue(db.IsBookmark(1, 10, "item1"));
        assertFalse(db.IsBookmark(1, 10, "item2"));
    }

    @Test
    public void eachBackupDialogNamesTheFolderAndFileNowChosen() throws Exception {
        linkDataFolder();
        // Second is nested in First; backupIn("First") already writes a copy into First, so only
        // the copy made inside Second is counted below.
        File storage = Environment.getExternalStorageDirectory(), first = new File(storage, "First"), second = new File(first, "Second");
        second.mkdirs();
        ActivityBackupRestore_NEW screen = backupIn("First");
        open(screen, "Second");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.im_backup));
        ok();
        String[] copies = second.list();
        assertEquals(1, copies.length);
        // A byte-for-byte copy under another name; refreshList makes the screen list it.
        Files.copy(new File(second, copies[0]).toPath(), new File(second, "other.lmpbackup").toPath());
        screen.refreshList();

        // restore and rename ask about the file picked last
        open(screen, "other.lmpbackup");
        // Opening a backup file shows the restore dialog; cancelling leaves nothing changed.
        cancel();
        open(screen, copies[0]);
        // After picking other.lmpbackup first, the dialog for copies[0] must name copies[0], not
        // the earlier file.
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(copies[0]));
        cancel();
        rename(screen, "other.lmpbackup");
        cancel();
        rename(screen, copies[0]);
        // The rename field is pre-filled with the picked name minus .lmpbackup, e.g.
        // name.lmpbackup gives name.
        assertEquals(copies[0].replace(".lmpbackup", ""), ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    }

    @Test
    public void failedBackupAndRestoreAreToldAsFailed() throws Exception {
        // no database where the screen copies from and to
        Files.deleteIfExists(new File(Environment.getDataDirectory(), "data/com.dordetro.lmplus/databases").toPath());
        File storage = Environment.getExternalStorageDirectory(), dir = new File(storage, "Failed");
        dir.mkdirs();
        // Opening the helper first means the database file exists for the copy below.
        LazyMediaApplication.getInstance().GetDBHelper();
        Files.copy(LazyMediaApplication.getInstance().getDatabasePath(DBHelper.DB_NAME).toPath(), new File(dir, "saved.lmpbackup").toPath());
        // With the data path gone, the backup in backupIn fails and reports this toast.
        ActivityBackupRestore_NEW screen = backupIn("Failed");
        assertEquals("Ошибка при создании резервной копии", ShadowToast.getTextOfLatestToast());

        open(screen, "saved.lmpbackup");
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the restore of saved.lmpbackup fails the same way.
        ok();
        assertEquals("Ошибка при восстановлении БД", ShadowToast.getTextOfLatestToast());
        // The newest dialog still being the confirmation shows that no further dialog was opened.
        assertEquals(restore, ShadowAlertDialog.getLatestAlertDialog()); // no "restored" message
    }

    // Экран резервных копий: папка на накопителе и "создать копию" в ней
    private static ActivityBackupRestore_NEW backupIn(String folder) {
        // MODE_BACKUP is passed as the mode extra; navigation then goes from the storage root into
        // the folder and makes one copy there.
        ActivityBackupRestore_NEW screen = Robolectric.buildActivity(ActivityBackupRestore_NEW.class,
                new Intent().putExtra("mode", ActivityBackupRestore_NEW.MODE_BACKUP)).setup().get();
        open(screen, Environment.getExternalStorageDirectory().getAbsolutePath());
        open(screen, folder);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.im_backup));
        ok();
        return screen;
    }

    private static void cancel() {
        // Presses the negative button of the most recent dialog, then idles the looper like ok().
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // "Переименовать" в контекстном меню строки файла
    private static void rename(ListActivity a, String name) {
        // For each row with that name, fires onContextItemSelected with menu item id 0, whose
        // getMenuInfo returns an AdapterContextMenuInfo for that row, so the screen resolves the
        // row as it would after a long press.
        ListAdapter list = a.getListAdapter();
        for (int i = 0; i < list.getCount(); i++)
            if (((FileBrowser.FileBrowserItem) list.getItem(i)).getFilename().equals(name)) {
                // The anonymous class can only capture an effectively final local, and i changes
                // each iteration.
                final int position = i;
                a.onContextItemSelected(new RoboMenuItem(0) {
                    @Override
                    public ContextMenu.ContextMenuInfo getMenuInfo() {
                        // No target view; the position is given as both position and id.
                        return new AdapterView.AdapterContextMenuInfo(null, position, position);
                    }
                });
            }
    }
}
