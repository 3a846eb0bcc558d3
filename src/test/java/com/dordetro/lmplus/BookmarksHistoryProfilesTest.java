/*
 * Robolectric tests that run bookmarks, history and profiles through ActivityBookmarks,
 * ActivityHistory, ActivityMain, ActivityProfiles and ActivityProfileEdit, then check the rows
 * DBHelper's database keeps. LA and db are set in setUp after TestApp.reset and TestApp.web, and
 * both the tests and the helpers use them. settle runs main-looper tasks due within 100 ms, and it
 * follows each step whose effects are posted. menu, server and confirm drive options menus and
 * dialogs the way a user would. items reads a table directly with SQL so results can be compared
 * with the UI.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaTypes.TypeContent;
import com.dordetro.mediamodel.MediaTypes.TypeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Issue 8: bookmarks, history and profiles, as the user runs them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksHistoryProfilesTest {
    /**
     * A kinolive article URL and a myzuka item id, used both to open articles and in the items()
     * comparisons.
     */
    static final String FILM = "http://kino-live.life/item1.html", ALBUM = "Album/item2";
    LazyMediaApplication LA;
    DBHelper db;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        // Both fields are re-read after reset, so each test uses the fresh application and
        // database.
        LA = LazyMediaApplication.getInstance();
        db = LA.GetDBHelper();
    }

    @Test
    public void bookmarkFromArticleShowsUnderSourceAndTypeOpensAndIsDeleted() throws Exception {
        ActivityArticle film = openArticle(TypeServer.kinolive, FILM);
        // The title is read from the static ActivityArticle.article that the opened article filled
        // in.
        String title = ActivityArticle.article.title;
        // Selecting the "bookmark off" item is how the user bookmarks the open article.
        film.onOptionsItemSelected(shadowOf(film).getOptionsMenu().findItem(R.id.im_bookmark_off));
        ActivityArticle album = openArticle(TypeServer.myzuka, ALBUM);
        album.onOptionsItemSelected(shadowOf(album).getOptionsMenu().findItem(R.id.im_bookmark_off));

        ActivityBookmarks b = Robolectric.buildActivity(ActivityBookmarks.class).setup().get();
        settle();
        // There is one tab per content type present in the bookmarks, video before audio.
        assertEquals(Arrays.asList(type(b, TypeContent.video), type(b, TypeContent.audio)), tabs(b));
        // Filtering to one source leaves only the content types that source has bookmarks for.
        b.onOptionsItemSelected(server(b, "KINO-LIVE"));
        settle();
        assertEquals(Arrays.asList(type(b, TypeContent.video)), tabs(b));
        GridView grid = grid(b, TypeContent.video);
        assertEquals(1, grid.getCount());
        assertEquals(title, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title)).getText());

        click(grid, 0);
        // The started Intent is checked to target ActivityArticle and is then used to build it.
        ActivityArticle again = Robolectric.buildActivity(ActivityArticle.class, next(b, ActivityArticle.class)).setup().get();
        assertEquals(FILM, again.id);
        // An article that is already bookmarked shows the "bookmark on" item.
        assertTrue(shadowOf(again).getOptionsMenu().findItem(R.id.im_bookmark_on).isVisible());

        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0)); // consumed: no click follows
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        settle();
        assertEquals(Arrays.asList(ALBUM), items("bookmarks"));
        // With the film gone, only the audio tab remains.
        assertEquals(Arrays.asList(type(b, TypeContent.audio)), tabs(b));

        // "Delete all" takes effect only after the confirmation dialog's positive button is
        // pressed.
        b.onOptionsItemSelected(menu(b).findItem(R.id.im_bookmarks_delete_all));
        confirm();
        assertEquals("Нет букмарков", b.getActionBar().getSubtitle());
        // With no bookmarks left, the pager is hidden and the subtitle carries the empty notice.
        assertEquals(View.GONE, b.mViewPager.getVisibility());
        assertEquals(0, items("bookmarks").size());
    }

    /** The tabs are rebuilt while the pager shows the second one: on return, after picking a source, after a delete. */
    @Test
    public void bookmarkTabsRebuildWhileSecondTabIsShown() throws Exception {
        long p = LA.GetSetting().CurrentProfile;
        // Four bookmarks: kinolive video, ba7 video and audio, and myzuka audio. That gives a
        // video and an audio tab, with b2 and m1 under audio.
        db.SetBookmark(TypeServer.kinolive.ordinal(), p, "k1", "k1", "", TypeContent.video.ordinal(), 0);
        db.SetBookmark(TypeServer.ba7.ordinal(), p, "b1", "b1", "", TypeContent.video.ordinal(), 0);
        db.SetBookmark(TypeServer.ba7.ordinal(), p, "b2", "b2", "", TypeContent.audio.ordinal(), 0);
        db.SetBookmark(TypeServer.myzuka.ordinal(), p, "m1", "m1", "", TypeContent.audio.ordinal(), 0);
        ActivityController<ActivityBookmarks> c = Robolectric.buildActivity(ActivityBookmarks.class).setup();
        ActivityBookmarks b = c.get();
        settle();
        ActionBar bar = b.getActionBar();
        // The second tab is selected before the pause and resume, so the rebuild has to keep
        // position 1.
        bar.selectTab(bar.getTabAt(1));
        c.pause().resume();
        settle();
        assertEquals(1, b.mViewPager.getCurrentItem());
        assertEquals(2, grid(b, TypeContent.audio).getCount());

        // ba7 has both content types, so the audio tab stays at index 1 after filtering.
        b.onOptionsItemSelected(server(b, "7BA"));
        settle();
        assertEquals(1, bar.getSelectedNavigationIndex());
        // "Delete section" removes only the shown source's bookmarks of the shown type; here that
        // is b2, which leaves ba7 with video alone.
        b.onOptionsItemSelected(menu(b).findItem(R.id.im_bookmarks_delete_section));
        confirm();
        assertEquals(Arrays.asList("b1", "k1", "m1"), items("bookmarks"));
        assertEquals(Arrays.asList(type(b, TypeContent.video)), tabs(b));

        // "Delete server" then removes the source's remaining bookmark, b1.
        b.onOptionsItemSelected(menu(b).findItem(R.id.im_bookmarks_delete_server));
        confirm();
        assertEquals(Arrays.asList("k1", "m1"), items("bookmarks"));
    }

    @Test
    public void historyShowsOpenedArticleOpensItAndClears() throws Exception {
        openArticle(TypeServer.kinolive, FILM);
        // Lets the history write posted by opening the article run.
        settle();
        db.AddToHistory(TypeServer.myzuka.ordinal(), LA.GetSetting().CurrentProfile, ALBUM, "album", "", 0);
        ActivityHistory h = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        // Before any source is picked, the history lists every source, here the film and the
        // album.
        assertEquals("Все сервисы", h.getActionBar().getSubtitle());
        assertEquals(2, h.gridView.getCount());

        // Position 1 holds the film, as the started Intent's id confirms.
        click(h.gridView, 1);
        Intent open = next(h, ActivityArticle.class);
        assertEquals(FILM, open.getStringExtra("id"));

        h.onOptionsItemSelected(server(h, "MYZUKA"));
        // After filtering to MYZUKA, only the album row is listed.
        assertEquals(1, h.gridView.getCount());
        h.onOptionsItemSelected(menu(h).findItem(R.id.im_history_delete_server));
        confirm();
        assertEquals(Arrays.asList(FILM), items("history"));

        h.onOptionsItemSelected(menu(h).findItem(R.id.im_history_delete_all));
        confirm();
        // With the history empty, the grid is hidden and the subtitle carries the empty notice.
        assertEquals("Пустая история", h.getActionBar().getSubtitle());
        assertEquals(View.GONE, h.gridView.getVisibility());
        assertEquals(0, items("history").size());
    }

    @Test
    public void historyItemIsDeletedFromItsLongPress() throws Exception {
        long p = LA.GetSetting().CurrentProfile;
        db.AddToHistory(TypeServer.kinolive.ordinal(), p, "k1", "k1", "", 0);
        db.AddToHistory(TypeServer.myzuka.ordinal(), p, "m1", "m1", "", 0);
        ActivityHistory h = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        // The grid's cursor shows which id sits at position 1, so the test does not depend on sort
        // order.
        Cursor rows = ((CursorAdapter) h.gridView.getAdapter()).getCursor();
        rows.moveToPosition(1);
        String pressed = rows.getString(rows.getColumnIndex("id_item"));
        // consumed: the press opens the menu, not the item as a click would
        assertTrue(h.gridView.getOnItemLongClickListener().onItemLongClick(h.gridView, h.gridView.getAdapter().getView(1, null, h.gridView), 1, 1));
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        settle();
        // Only the other of the two items may remain.
        assertEquals(Arrays.asList(pressed.equals("k1") ? "m1" : "k1"), items("history"));
    }

    @Test
    public void profileWhoseRowIsGoneIsSavedAsANewOne() {
        // No profile row has id 999.
        Profile gone = new Profile(LA, 999);
        assertTrue(gone.isActiveServer(TypeServer.kinolive.ordinal())); // nothing hidden
        gone.name = "Новый";
        // Save cannot update a missing row, so it returns a new id, and reloading by that id gives
        // the saved name.
        long id = gone.Save();
        assertNotEquals(999, id);
        assertEquals("Новый", new Profile(LA, id).name);
    }

    @Test
    public void clearHistoryKeepsTheNewestFiftyOfEachProfile() {
        // Profile 1 gets 53 rows dated 1 to 53, and profile 2 gets 3 rows.
        for (int i = 1; i <= 53; i++)
            db.database.execSQL("INSERT INTO history (date,profile,id_item) VALUES (" + i + ",1,'a" + i + "')");
        for (int i = 1; i <= 3; i++)
            db.database.execSQL("INSERT INTO history (date,profile,id_item) VALUES (" + i + ",2,'b" + i + "')");
        db.ClearHistory();
        // Keeping the newest 50 of profile 1 drops dates 1 to 3, so the oldest remaining date is
        // 4. Profile 2 is under the limit and keeps all 3.
        assertEquals(50, DatabaseUtils.queryNumEntries(db.database, "history", "profile=1"));
        assertEquals(4, DatabaseUtils.longForQuery(db.database, "SELECT MIN(date) FROM history WHERE profile=1", null));
        assertEquals(3, DatabaseUtils.queryNumEntries(db.database, "history", "profile=2"));
    }

    @Test
    public void newProfileWithHiddenSourceHidesItFromSideMenuThenIsEditedAndDeleted() throws Exception {
        ActivityController<ActivityMain> mc = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = mc.get();
        settle();
        // Under the starting profile, KINO-LIVE is listed and MYZUKA is not.
        assertTrue(sideMenu(main).contains("KINO-LIVE"));
        assertFalse(sideMenu(main).contains("MYZUKA"));

        main.findViewById(R.id.profile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's last item leads to ActivityProfiles, as next() checks.
        shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 1);
        ActivityProfiles profiles = Robolectric.buildActivity(ActivityProfiles.class, next(main, ActivityProfiles.class)).setup().get();
        profiles.onOptionsItemSelected(new RoboMenuItem(R.id.im_add_profile));
        ActivityProfileEdit edit = Robolectric.buildActivity(ActivityProfileEdit.class, next(profiles, ActivityProfileEdit.class)).setup().get();
        settle();
        edit.contentProfileAdapter.fragmentProfileMainData.name.setText("Без KINO-LIVE");
        FragmentProfileServices services = edit.contentProfileAdapter.fragmentProfileServices;
        ProfileServicesAdapter adapter = services.adapter;
        // Clicks every section row in the KINO-LIVE group, so that source ends up hidden in the
        // new profile.
        for (int g = 0; g < adapter.getGroupCount(); g++)
            if ("KINO-LIVE".equals(((Map<?, ?>) adapter.getGroup(g)).get("title")))
                for (int s = 0; s < adapter.getChildrenCount(g); s++)
                    adapter.getChildView(g, s, false, null, services.expList).performClick();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.im_ok));

        main.findViewById(R.id.profile).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item just above the last is the new profile, as the name shown next confirms.
        shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 2);
        settle();
        assertEquals("Без KINO-LIVE", ((TextView) main.findViewById(R.id.profile)).getText());
        assertFalse(sideMenu(main).contains("KINO-LIVE"));
        // The new profile lists MYZUKA, which the starting profile did not.
        assertTrue(sideMenu(main).contains("MYZUKA"));

        // edit: the editor starts from the saved sections, so saving keeps KINO-LIVE hidden
        long id = LA.GetSetting().CurrentProfile;
        profiles = Robolectric.buildActivity(ActivityProfiles.class).setup().get();
        ListView list = profiles.getListView();
        // The new profile is the list's last row.
        int row = list.getCount() - 1;
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        edit = Robolectric.buildActivity(ActivityProfileEdit.class, next(profiles, ActivityProfileEdit.class)).setup().get();
        settle();
        assertEquals("Без KINO-LIVE", edit.contentProfileAdapter.fragmentProfileMainData.name.getText().toString());
        edit.contentProfileAdapter.fragmentProfileMainData.name.setText("Кино");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.im_ok));
        // Pausing and resuming the main screen makes it show the edited profile.
        mc.pause().resume();
        assertEquals("Кино", new Profile(main, id).name);
        assertFalse(sideMenu(main).contains("KINO-LIVE"));

        // delete from the row's context menu, with the profile's bookmarks and history
        db.SetBookmark(TypeServer.myzuka.ordinal(), id, ALBUM, "album", "", TypeContent.audio.ordinal(), 0);
        db.AddToHistory(TypeServer.myzuka.ordinal(), id, ALBUM, "album", "", 0);
        list.setSelection(row);
        settle();
        // A list's children are only its visible rows, so the row's child index is its position
        // minus the first visible position.
        profiles.openContextMenu(list.getChildAt(row - list.getFirstVisiblePosition()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The count now equals the former last index, which is one row fewer.
        assertEquals(row, list.getCount());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.database, "profiles", "_id=" + id));
        assertEquals(0, items("bookmarks").size() + items("history").size());
    }

    ActivityArticle openArticle(TypeServer server, String id) throws Exception {
        // The Intent names no component; buildActivity supplies ActivityArticle.
        Intent i = new Intent().putExtra("server", LA.GetMediaStructure().GetServerIndex(server)).putExtra("id", id);
        final ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, i).setup().get();
        // The tabs appear once the article has loaded, so callers receive a loaded screen.
        TestApp.waitFor(() -> a.getActionBar().getTabCount() > 0);
        return a;
    }

    static void settle() {
        // Advances the paused main looper by 100 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The options menu as the window builds it: created, then prepared. */
    static Menu menu(Activity a) {
        Menu m = new MenuBuilder(a);
        // A new menu is built on each call, so its visibility flags reflect the activity's current
        // state.
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    static MenuItem server(Activity a, String name) {
        // Looks through the sources submenu for the exact title and throws AssertionError if no
        // source has it.
        Menu sub = menu(a).findItem(R.id.im_services).getSubMenu();
        for (int i = 0; i < sub.size(); i++) if (name.equals(sub.getItem(i).getTitle().toString())) return sub.getItem(i);
        throw new AssertionError("no source " + name);
    }

    static Intent next(Activity from, Class<?> to) {
        // Takes the next started Intent off the queue and fails unless it targets the expected
        // class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    static void click(AdapterView<?> list, int position) {
        // Passes a freshly built row and the adapter's own id for the position, as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    static void confirm() {
        // Presses the latest dialog's positive button, then lets the posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static String type(Activity a, TypeContent t) {
        // The label comes from the string resource at the type's ordinal, the same text the tabs
        // show.
        return a.getString(MediaConstants.TypeContentStr[t.ordinal()]);
    }

    static List<String> tabs(ActivityBookmarks b) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < b.getActionBar().getTabCount(); i++) r.add(b.getActionBar().getTabAt(i).getText().toString());
        return r;
    }

    static GridView grid(ActivityBookmarks b, TypeContent t) {
        for (android.support.v4.app.Fragment f : b.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentBookmarksServer && ((FragmentBookmarksServer) f).typeContent == t.ordinal())
                return ((FragmentBookmarksServer) f).gridView;
        throw new AssertionError("no page " + t);
    }

    List<String> items(String table) {
        List<String> r = new ArrayList<>();
        // Sorting by id_item makes the comparisons independent of insertion order.
        Cursor c = db.database.rawQuery("SELECT id_item FROM " + table + " ORDER BY id_item", null);
        while (c.moveToNext()) r.add(c.getString(0));
        c.close();
        return r;
    }

    /** The source names of the side menu's ControlServer children. */
    static List<String> sideMenu(ActivityMain main) {
        ViewGroup servers = (ViewGroup) main.findViewById(R.id.servers);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < servers.getChildCount(); i++)
            r.add(((TextView) ((ViewGroup) ((ViewGroup) servers.getChildAt(i)).getChildAt(0)).getChildAt(0)).getText().toString());
        return r;
    }
}
