/*
 * Runs a search from the main screen's menu through ActivitySearch and back into FragmentSearch,
 * then reads the rows that fragment places in its content layout: each row has a section button
 * and a gallery. Checks which sources get rows for the default profile, that each gallery fills
 * with the matching title, that a query with no results hides each gallery, and that the profile
 * picked in the search screen survives a recreate. Each test starts from TestApp.reset() and
 * TestApp.web() with a fresh main screen.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dordetro.lib.ExtendedGallery;
import com.dordetro.mediamodel.MediaListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 6, issue 6: a search over all sources of the profile shows a row per source with results and hides the rest. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllSourcesTest {
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    // Поиск из меню главного экрана по всем сервисам профиля; строки результатов
    private List<View> search(String text) throws Exception {
        // The started intent is kept and fed back with the search screen's result, so the main
        // screen's onActivityResult opens the results.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.im_search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText(text);
        search.findViewById(R.id.search).performClick();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The text argument check matters on a second search: the FragmentSearch for the earlier
        // query would otherwise pass the wait.
        TestApp.waitFor(() -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.frameContainer);
            return f instanceof FragmentSearch && f.getView() != null && text.equals(f.getArguments().getString("text"));
        });
        LinearLayout content = main.getFragmentManager().findFragmentById(R.id.frameContainer).getView().findViewById(R.id.content);
        List<View> rows = new ArrayList<>();
        // Rows are the direct children of content, in display order.
        for (int i = 0; i < content.getChildCount(); i++) rows.add(content.getChildAt(i));
        return rows;
    }

    private static ExtendedGallery gallery(View row) {
        return row.findViewById(R.id.gallery);
    }

    @Test
    public void rowsOfSourcesWithResultsOnly() throws Exception {
        List<View> rows = search("Остров");
        List<String> names = new ArrayList<>();
        for (View row : rows) names.add(((Button) row.findViewById(R.id.nameSection)).getText().toString());
        // профиль по умолчанию - фильмы: сервисы других видов в поиск не входят
        assertTrue(names.toString(), names.contains("\u25A0 ПОИСК ПО KINO-LIVE"));
        assertFalse(names.toString(), names.contains("\u25A0 ПОИСК ПО MYZUKA"));
        // Waits until every gallery has at least one item and its first item is not null.
        TestApp.waitFor(() -> {
            for (View row : rows)
                if (gallery(row).getAdapter().getCount() == 0 || gallery(row).getAdapter().getItem(0) == null) return false;
            return true;
        });
        for (View row : rows) {
            assertEquals(View.VISIBLE, gallery(row).getVisibility());
            // Each visible gallery's first preview title must contain the searched title.
            assertTrue(((MediaListAdapter) gallery(row).getAdapter()).getItem(0).title.contains("Остров сокровищ"));
        }

        List<View> none = search("Атлантида");
        // The query with no results builds the same number of rows.
        assertEquals(rows.size(), none.size());
        // каждый список без результатов прячет свою строку (по TypeServer своего адаптера)
        TestApp.waitFor(() -> {
            for (View row : none) if (gallery(row).getVisibility() != View.GONE) return false;
            return true;
        });
    }

    @Test
    public void profilePickedForTheSearchOutlivesARotation() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.im_search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivitySearch> c = Robolectric.buildActivity(ActivitySearch.class, intent).setup();
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.im_searchProgile));
        // the first profile other than the one the search was opened for
        Cursor ids = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery("SELECT _id FROM profiles ORDER BY _id", null);
        while (ids.moveToNext() && ids.getLong(0) == intent.getLongExtra("profile", -1)) ;
        long picked = ids.getLong(0);
        // Clicks the dialog item at the cursor's position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ids.getPosition());
        ids.close();
        // Destroys and rebuilds the activity from its saved state before searching.
        c.recreate();
        ((EditText) c.get().findViewById(R.id.search_text)).setText("Остров");
        c.get().findViewById(R.id.search).performClick();
        // The result must carry the picked profile, not the one the search was opened with.
        assertEquals(picked, shadowOf(c.get()).getResultIntent().getLongExtra("profile", -1));
    }
}
