/*
 * Robolectric tests of the main activity's first screen, each run on fresh app state with the
 * local web that TestApp.web starts. The first test derives the expected side-menu sources from
 * the media structure and the current profile, and the expected tiles from the startpage table. It
 * compares both with the views, prints what they show, then clicks a source header and a section
 * through to a list fragment. The second test picks the application filter and checks that the
 * visible sources stay the same after the activity is recreated. The private sources helper gives
 * both tests the names they compare.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordetro.lib.ControlServer;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes.TypeContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job 1, the start (README: mvn -B test -Dtest=StartAppTest also prints what the screen shows). */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the singletons before the activity is built makes its database, settings and
        // server table start anew for this test's Application.
        TestApp.reset();
        TestApp.web();
    }

    @Test
    public void startShowsSourcesOfProfileAndStartpageTiles() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs work posted during setup, such as fragment transactions, before any view or
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        LazyMediaApplication app = LazyMediaApplication.getInstance();
        long profileId = app.GetSetting().CurrentProfile;
        // The profile is built from the current setting, so the expected lists match whatever
        // profile the fresh settings select.
        Profile profile = new Profile(main, profileId);

        // one block per active source that the profile does not hide
        List<String> expected = new ArrayList<>();
        // A source counts only if it is active and the profile does not hide its type's ordinal;
        // the list keeps the Servers array order, so the equality check also fixes the menu's
        // order.
        for (MediaStructure.Server s : app.GetMediaStructure().Servers)
            if (s.isActive && profile.isActiveServer(s.typeServer.ordinal())) expected.add(s.name);
        System.out.println("Профиль: " + ((TextView) main.findViewById(R.id.profile)).getText() + "\nИсточники: " + sources(main));
        assertEquals(expected, sources(main));
        // sources() counts only visible blocks, so comparing the raw child count shows that hidden
        // sources get no block at all.
        assertEquals(expected.size(), ((ViewGroup) main.findViewById(R.id.servers)).getChildCount());
        StringBuilder filter = new StringBuilder("Фильтр:");
        // Only printed: each filter button's checked state and label, with nothing asserted about
        // them.
        for (int id : new int[]{R.id.rbServiceAll, R.id.rbServiceVideo, R.id.rbServiceAudio, R.id.rbServiceText, R.id.rbServiceApp}) {
            RadioButton rb = main.findViewById(id);
            filter.append(rb.isChecked() ? " [x] " : " [ ] ").append(rb.getText());
        }
        System.out.println(filter + "\nПлитки стартовой страницы:");

        // the start page: a tile per startpage row of the profile, in order_rec order
        FragmentStartpage page = (FragmentStartpage) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        // The profile id goes straight into the SQL; rows are read in order_rec order, the order
        // the tiles must follow.
        Cursor c = app.GetDBHelper().database.rawQuery("SELECT _id FROM startpage WHERE profile=" + profileId + " ORDER BY order_rec", null);
        List<Long> rows = new ArrayList<>(), tiles = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getLong(0));
        c.close();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            tiles.add(((FragmentStartpage.StartpageItem) page.adapter.getItem(i)).id);
            // A null convertView makes the adapter build a new tile, so titles print without
            // relying on which grid children exist.
            View tile = page.adapter.getView(i, null, page.grid);
            System.out.println("  " + ((TextView) tile.findViewById(R.id.title)).getText() + " | " + ((TextView) tile.findViewById(R.id.desc)).getText());
        }
        // List equality needs the same ids in the same order, so a missing, extra or misplaced
        // tile fails.
        assertEquals(rows, tiles);
        assertTrue(page.grid.getChildCount() > 0);

        // a source's header opens its sections; a section opens its list
        ControlServer source = (ControlServer) ((ViewGroup) main.findViewById(R.id.servers)).getChildAt(0);
        // Navigation is by child index: child 0 is taken as the header and child 1 as the section
        // container, so a layout change breaks these lookups.
        source.getChildAt(0).performClick();
        assertTrue(source.isOpened);
        TextView section = (TextView) ((ViewGroup) ((ViewGroup) source.getChildAt(1)).getChildAt(0)).getChildAt(1);
        section.performClick();
        // The section click replaces the fragment through a posted transaction; idling lets the
        // FragmentList land in frameContainer.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentList list = (FragmentList) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        // The list's server, group and section indices must lead back to the clicked source and to
        // the string resource shown on the clicked section.
        MediaStructure.Server opened = app.GetMediaStructure().Servers[list.ServerIndex];
        assertEquals(source.GetServer(), opened);
        assertEquals(section.getText(), main.getString(opened.GroupSections[list.GroupIndex].Sections[list.SectionIndex].Section));
    }

    @Test
    public void applicationFilterSurvivesRecreation() throws Exception {
        // profile 0 hides nothing, so the sources with an application group show under that filter
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("set_profile", 0).commit();
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<>();
        // A source's name is added once per application group it has, so a source with two such
        // groups would be expected twice.
        for (MediaStructure.Server s : LazyMediaApplication.getInstance().GetMediaStructure().Servers)
            for (MediaStructure.GroupSection g : s.GroupSections)
                if (s.isActive && g.typeContent == TypeContent.application) expected.add(s.name);
        // Without this check an empty list would match an empty menu and the test would pass for
        // nothing.
        assertFalse(expected.isEmpty());

        ((RadioButton) controller.get().findViewById(R.id.rbServiceApp)).performClick();
        assertEquals(expected, sources(controller.get()));
        // The assertion after recreate holds only if the chosen filter carries over into the new
        // activity instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, sources(controller.get()));
    }

    /** The names of the side menu's visible source blocks. */
    private static List<String> sources(ActivityMain main) {
        // Filtered blocks stay as children with another visibility and are skipped here; each
        // child is cast to ControlServer.
        ViewGroup servers = main.findViewById(R.id.servers);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < servers.getChildCount(); i++)
            if (servers.getChildAt(i).getVisibility() == View.VISIBLE) names.add(((ControlServer) servers.getChildAt(i)).GetServer().name);
        return names;
    }
}
