/*
 * Robolectric tests of editing the start page's tiles and of opening a tile that lists several
 * sections. setUp builds the main activity on fresh state and keeps its startpage fragment and the
 * current profile id, which all three tests share. drag simulates a long press, a move and a
 * release with touch events and looper time. rows reads the startpage table in the order the
 * adapter should show, and tile, position and tileIds read the adapter, so the tests compare the
 * two.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;

import com.dordetro.lib.ServerItem;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 7: editing the start page's tiles, and a list-of-lists tile (the tiles shown: StartAppTest). */
@RunWith(RobolectricTestRunner.class)
public class StartpageTest {
    ActivityMain main;
    /**
     * Set once in setUp; later tests replace the fragment in frameContainer, but this field still
     * refers to the startpage fragment.
     */
    FragmentStartpage page;
    long profile;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Lets the posted fragment transaction run so findFragmentById finds the startpage.
        shadowOf(Looper.getMainLooper()).idle();
        page = (FragmentStartpage) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        profile = LazyMediaApplication.getInstance().GetSetting().CurrentProfile;
    }

    @Test
    public void dragReordersDeletesAndMenuAddsTiles() throws Exception {
        // the first tile dragged over the second row's middle one: the table takes the grid's new order
        long moved = tile(0).id;
        // Child index equals adapter position here only because the grid starts at position 0; the
        // drop point is the child's centre in grid coordinates, as drag expects.
        View target = page.grid.getChildAt(4);
        drag(0, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        // The new order is written to the table off the main thread, so waitFor idles the looper
        // until the rows, ordered by order_rec then _id, match the adapter's ids.
        TestApp.waitFor(() -> rows("_id").equals(tileIds()));
        // The dragged tile ends up at the position it was dropped on, not swapped with tile 0.
        assertEquals(moved, tile(4).id);

        // the history tile dropped on the delete area: its row goes
        int[] area = new int[2], grid = new int[2];
        page.grid.getLocationInWindow(grid);
        page.deleteArea.getLocationInWindow(area);
        // Both locations are in window coordinates; their difference is the delete area's top-left
        // corner in grid coordinates, and adding 10 pixels puts the drop just inside it.
        drag(position(-2), area[0] - grid[0] + 10, area[1] - grid[1] + 10);
        // position returns -1 when no tile of that type is left in the adapter.
        assertEquals(-1, position(-2));
        assertFalse(rows("type_rec").contains(-2L));

        // the menu adds it back
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.im_add_history));
        assertTrue(rows("type_rec").contains(-2L));
        // Checked without waitFor, so the adapter must show the added tile as soon as the menu
        // handler returns.
        assertTrue(position(-2) >= 0);
    }

    @Test
    public void listOfListsTileShowsOneGalleryPerSection() throws Exception {
        // The tile of type 1 is taken as the list of lists.
        int position = position(1);
        FragmentStartpage.StartpageItem lists = tile(position);
        // The position is passed both as position and as id to the click listener.
        page.grid.performItemClick(page.grid.getChildAt(position), position, position);
        // The click replaces the fragment through the main looper; idling makes
        // FragmentStartpageList current.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentStartpageList fragment = (FragmentStartpageList) main.getFragmentManager().findFragmentById(R.id.frameContainer);

        // a gallery for each listed section whose source is active and not hidden by the profile
        MediaStructure ms = LazyMediaApplication.getInstance().GetMediaStructure();
        Profile p = new Profile(main, profile);
        // Sets compare names without order or duplicates.
        Set<String> expected = new HashSet<>(), shown = new HashSet<>();
        // The tile's data is decimal section codes joined by "|". Before ToIndex,
        // ServerIndexOrType holds a server type ordinal, which isActiveServer takes; after ToIndex
        // it indexes Servers.
        for (String code : lists.data.split("\\|")) {
            ServerItem si = Utils.DecodeIDSection(Integer.parseInt(code));
            if (p.isActiveServer(si.ServerIndexOrType) && ms.Servers[si.ToIndex().ServerIndexOrType].isActive)
                expected.add(ms.GetNameSection(main, si).GetServerSection());
        }
        assertFalse(expected.isEmpty());
        final List<Gallery> galleries = new ArrayList<>();
        // Each child of rootContent is one row holding the section's name button and its gallery.
        for (int i = 0; i < fragment.rootContent.getChildCount(); i++) {
            View row = fragment.rootContent.getChildAt(i);
            shown.add(((Button) row.findViewById(R.id.nameSection)).getText().toString());
            galleries.add((Gallery) row.findViewById(R.id.gallery));
        }
        assertEquals(expected, shown);
        // each fills with the stand-in web's items
        TestApp.waitFor(() -> {
            for (Gallery g : galleries) if (!TestApp.loaded((MediaListAdapter) g.getAdapter())) return false;
            return true;
        });
    }

    @Test
    public void emptySectionHidesItsOwnRowWhenTwoShareASource() throws Exception {
        MediaStructure.Server s = LazyMediaApplication.getInstance().GetMediaStructure().GetServer(MediaTypes.TypeServer.nowfilms);
        // Both codes use the same server type and the first group's content type, so the two rows
        // share one source and differ only in section index, 1 and 2.
        int type = s.typeServer.ordinal(), content = s.GroupSections[0].typeContent.ordinal();
        main.modeSwitcherListener.OpenListOfList("Обзор", Utils.EncodeIDSection(type, content, 1) + "|" + Utils.EncodeIDSection(type, content, 2));
        // Commits the fragment without idling the looper, so the rows exist and no load result has
        // been delivered yet.
        main.getFragmentManager().executePendingTransactions(); // the rows are built, no page has loaded yet
        FragmentStartpageList lists = (FragmentStartpageList) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        Gallery first = lists.rootContent.getChildAt(0).findViewById(R.id.gallery), second = lists.rootContent.getChildAt(1).findViewById(R.id.gallery);
        // the first section's load comes back empty while the second is still loading
        lists.resultParseListener.OnEmpty((MediaListAdapter) first.getAdapter(), 0);
        // Hiding is decided per adapter: the row whose list is empty goes, while the other row of
        // the same source stays visible.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentStartpage.StartpageItem tile(int position) {
        return (FragmentStartpage.StartpageItem) page.adapter.getItem(position);
    }

    /**
     * Returns the first position whose tile has the given type, or -1.
     */
    private int position(int type) {
        for (int i = 0; i < page.adapter.getCount(); i++) if (tile(i).type == type) return i;
        return -1;
    }

    private List<Long> tileIds() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) ids.add(tile(i).id);
        return ids;
    }

    /**
     * The column name is concatenated into the SQL; sorting by order_rec then _id gives a fixed
     * order even when two rows share an order_rec.
     */
    private List<Long> rows(String column) {
        Cursor c = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery(
                "SELECT " + column + " FROM startpage WHERE profile=" + profile + " ORDER BY order_rec, _id", null);
        List<Long> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getLong(0));
        c.close();
        return values;
    }

    /** Long-presses the tile at position, moves it to (x, y) in the grid and releases it there. */
    private void drag(int position, float x, float y) {
        // Grid children are indexed from the first visible position, so position must be on
        // screen.
        View tile = page.grid.getChildAt(position - page.grid.getFirstVisiblePosition());
        // Every event of one gesture shares this down time, so the grid treats them as one
        // gesture.
        long down = SystemClock.uptimeMillis();
        page.grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0));
        // Advancing the clock by a second passes the long-press delay; the visible drop area shows
        // that drag mode began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.dropArea.getVisibility());
        // The move and the release both happen at (x, y), so the tile is dropped exactly there.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            page.grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
