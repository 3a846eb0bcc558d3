/*
 * Robolectric tests that open ActivityArticle from an Intent carrying a "server" index and an
 * article "id", wait with TestApp.waitFor for the background load to finish, and then read the
 * views it produced. The page and find helpers locate a fragment's view by its class in the
 * support fragment manager. The row helper builds a list row from the adapter, and text reads a
 * TextView. Two tests drive the screen itself: its four tabs and a rotation. The other two call
 * the model directly: MediaArticle parsing and the KinopoiskParcer lookup.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dordetro.lib.KinopoiskParcer;
import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: an article as the user sees it - description with Kinopoisk rating, files and folders, reviews, gallery. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {
    /**
     * Runs before every test, so each one starts from the state that TestApp.reset and then
     * TestApp.web leave.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
    }

    @Test
    public void articlePagesShowDescriptionRatingFoldersReviewsAndGallery() throws Exception {
        // ANIME-SKORPIK (DataLife Engine): players in folders, reviews and a screenshot
        MediaStructure.Server[] servers = LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        // Linear search for the animeskorpik server; if no server matched, the loop would run past
        // the end and throw ArrayIndexOutOfBoundsException.
        int index = 0;
        while (servers[index].typeServer != MediaTypes.TypeServer.animeskorpik) index++;
        // "server" is an index into Servers, and "id" is the article's page URL.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class)
                .putExtra("server", index).putExtra("id", "http://anime-skorpik.com/item3.html");
        // setup() takes the activity through create, start, resume and visible before the test
        // reads anything from it.
        final ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, i).setup().get();
        final ActionBar bar = a.getActionBar();
        // The tabs are added only after the article has loaded, so the test polls for them instead
        // of reading them right away.
        TestApp.waitFor(() -> bar.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        for (int k = 0; k < bar.getTabCount(); k++) tabs.add(bar.getTabAt(k).getText().toString());
        // The list's string form is compared, so both the tab order and the exact labels matter.
        assertEquals("[ОПИСАНИЕ, ВИДЕО, ОТЗЫВЫ, ГАЛЕРЕЯ]", tabs.toString());

        // Description page: title, description and the Kinopoisk rating looked up by the title
        final View d = page(a, ActivityArticle.DescriptionFragment.class);
        // The rating view turns visible only after the lookup returns, so title and description
        // are read after this wait.
        TestApp.waitFor(() -> d.findViewById(R.id.kinopoisk).getVisibility() == View.VISIBLE);
        assertEquals("Человек-амфибия", text(d, R.id.title));
        assertTrue(text(d, R.id.description).endsWith("которому отец-хирург дал жабры, и о его любви к Гуттиэре."));
        assertEquals("КиноПоиск: 7.3", text(d, R.id.kinopoisk));

        // Videos page: one folder per player; a tap opens the folder with its files
        final AbsListView files = (AbsListView) page(a, ActivityArticle.ListContentFragment.class).findViewById(R.id.listview);
        // row() builds a fresh row through the adapter's getView rather than reading an on-screen
        // child.
        assertEquals("Серия 1", text(row(files, 0), R.id.title));
        // The root adapter is kept because opening a folder swaps in a new adapter, and waiting
        // until the adapter differs is how the test detects that the folder opened.
        final ListAdapter root = files.getAdapter();
        files.performItemClick(row(files, 0), 0, 0);
        TestApp.waitFor(() -> files.getAdapter() != root);
        // The count is 4: one level-up row plus the 240, 360 and 720 files.
        assertEquals(4, files.getAdapter().getCount()); // level up + 240/360/720
        // Row 1 is the first file, because row 0 is the level-up entry.
        assertTrue(text(row(files, 1), R.id.filename).endsWith(".240.mp4"));

        // Reviews page
        bar.selectTab(bar.getTabAt(2));
        // Selecting tab 2 makes the pager create ReviewFragment; page() then waits until that
        // fragment has a view.
        AbsListView reviews = (AbsListView) page(a, ActivityArticle.ReviewFragment.class).findViewById(R.id.listview);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals("Сергей", text(row(reviews, 0), R.id.title));
        assertEquals("Подводные съёмки удивляют до сих пор.", text(row(reviews, 0), R.id.review));

        // Gallery page: a tap on a picture opens the full-screen gallery at that picture
        bar.selectTab(bar.getTabAt(3));
        AbsListView grid = (AbsListView) page(a, ActivityArticle.GalleryFragment.class).findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(row(grid, 0), 0, 0);
        // The tap on the grid shows a dialog, and ShadowDialog returns the most recently shown
        // one.
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        // The gallery's ViewPager is the first child of the dialog's content view.
        ViewPager pictures = (ViewPager) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pictures.getAdapter().getCount());
        // The current item is 0 because the tap was on picture 0.
        assertEquals(0, pictures.getCurrentItem());
    }

    @Test
    public void turningTheScreenBeforeAnyTabKeepsTheMessage() throws Exception {
        int index = LazyMediaApplication.getInstance().GetMediaStructure().GetServerIndex(MediaTypes.TypeServer.nowfilms);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class)
                .putExtra("server", index).putExtra("id", "http://kongkino.cc/item999.html");
        ActivityController<ActivityArticle> c = Robolectric.buildActivity(ActivityArticle.class, i).setup();
        final ActivityArticle a = c.get();
        // The load for this id fails, and the error text is read from the decor view because no
        // tab exists yet.
        TestApp.waitFor(() -> text(a.getWindow().getDecorView(), R.id.progress_text).equals("Ошибка при загрузке"));
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it handles the change itself, so the
        // same instance on the next line shows that no recreation happened.
        c.configurationChange(landscape);
        assertEquals(a, c.get()); // the screen handles the turn itself
        // The error message must still be shown after the turn.
        assertEquals(View.VISIBLE, a.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void playlistBlockGivesOneSeriesPerVideoLink() throws Exception {
        // ONLINEMULTFILMY: the page's playlist block also holds a poster path, which is no video link
        MediaStructure ms = LazyMediaApplication.getInstance().GetMediaStructure();
        // The article is fetched through MediaStructure with no activity, to test the parsing
        // alone.
        MediaArticle article = ms.GetArticle(RuntimeEnvironment.getApplication(), ms.GetServerIndex(MediaTypes.TypeServer.onlinemultfilmy), "http://onlinemultfilmy.ru/item2.html");
        List<Integer> result = new ArrayList<>();
        // Parse reports through the callback; the test expects the first reported value to be 0.
        article.Parse(result::add);
        TestApp.waitFor(() -> !result.isEmpty());
        assertEquals(Integer.valueOf(0), result.get(0));
        // Only two series come out, so the poster path in the playlist block did not become a
        // video.
        assertEquals(2, article.Videos.GetSize()); // vk and sibnet
        assertEquals("Серия 1", article.Videos.Get(0).folderTitle);
        assertEquals("Серия 2", article.Videos.Get(1).folderTitle);
    }

    @Test
    public void ratingLookupStartsOnScreenThreadWithTheWholeTitle() throws Exception {
        List<Boolean> onMainThread = new ArrayList<>();
        List<Object> done = new ArrayList<>();
        // Constructing the parser starts the lookup. BeforeLoad records whether it ran on the main
        // looper, and AfterLoad marks completion.
        new KinopoiskParcer("Tom & Jerry", new KinopoiskParcer.OnKinopoiskListener() {
            public void BeforeLoad() { onMainThread.add(Looper.myLooper() == Looper.getMainLooper()); }
            public void AfterLoad(KinopoiskParcer.KinopoiskData data) { done.add(String.valueOf(data)); }
        });
        TestApp.waitFor(() -> !done.isEmpty());
        // This requires exactly one BeforeLoad call, and that call must have been on the main
        // thread.
        assertEquals(Arrays.asList(true), onMainThread);
        // The query is form-encoded: the space becomes "+" and "&" becomes "%26". This proves the
        // whole title, including the part after "&", reached the request.
        assertTrue(StandIn.requested.contains("https://www.kinopoisk.ru/index.php?kp_query=Tom+%26+Jerry"));
    }

    /**
     * Waits until a fragment of that type has a view, then looks it up again to return that view.
     */
    private static View page(ActivityArticle a, Class<? extends Fragment> type) throws Exception {
        TestApp.waitFor(() -> find(a, type) != null);
        return find(a, type);
    }

    /**
     * Returns the view of the first fragment of that type that has one, or null while no such
     * fragment has been created.
     */
    private static View find(ActivityArticle a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        return null;
    }

    /**
     * Passing a null convertView makes the adapter inflate a new row for this position.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
