/*
 * One long test that reaches the same collection in two ways, through ActivityMain's start-page
 * gallery and through its side menu. It checks that both launch ActivityArticlesList with
 * identical extras, then builds that activity from the side-menu Intent. From there it opens an
 * article, bookmarks the list and opens the list in a browser. Posted work on the main looper runs
 * only when the test idles it, and adapters filled from the web are awaited with TestApp.waitFor
 * and TestApp.loaded.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.dordetro.lib.ControlServer;
import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 12, job 5: a list of articles (an item with articles > 0; the stand-in's YADOMA.TV collection, record 1). */
@RunWith(RobolectricTestRunner.class)
public class ArticlesListTest {

    /**
     * Runs before the test so it starts from the state that TestApp.reset and then TestApp.web
     * leave.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
    }

    @Test
    public void collectionOpensItsArticlesWhichBookmarkAndOpenInBrowser() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs the tasks the startup posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // "что нового" после установки
        LazyMediaApplication app = LazyMediaApplication.getInstance();
        MediaStructure.Server[] servers = app.GetMediaStructure().Servers;
        int index = 0;
        while (servers[index].typeServer != MediaTypes.TypeServer.uakino) index++;
        MediaStructure.Server s = servers[index];
        // The code is the section id as a string. Its arguments 0 and 6 are the same indexes the
        // side-menu step uses as GroupSections[0].Sections[6], so both routes name one section.
        String code = "" + Utils.EncodeIDSection(s.typeServer.ordinal(), 0, 6); // раздел с подборками

        // the start page's list-of-lists tile holding that section: the collection in its gallery
        FragmentStartpage page = (FragmentStartpage) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        // Finds the first tile of type 1 whose "|"-separated data holds the code as a whole entry.
        // Wrapping both sides in "|" stops a partial match: code "12" does not match data "112|3",
        // since "|112|3|" lacks "|12|".
        int tile = 0;
        while (((FragmentStartpage.StartpageItem) page.adapter.getItem(tile)).type != 1
                || !("|" + ((FragmentStartpage.StartpageItem) page.adapter.getItem(tile)).data + "|").contains("|" + code + "|")) tile++;
        // The click needs no view, only the position, and the id is passed as the same number.
        page.grid.performItemClick(null, tile, tile);
        shadowOf(Looper.getMainLooper()).idle();
        // After the click, the container holds FragmentStartpageList, and each child of
        // rootContent is one section row.
        ViewGroup rows = ((FragmentStartpageList) main.getFragmentManager().findFragmentById(R.id.frameContainer)).rootContent;
        int row = 0;
        while (!rows.getChildAt(row).findViewById(R.id.nameSection).getTag().toString().equals(code)) row++;
        final Gallery gallery = rows.getChildAt(row).findViewById(R.id.gallery);
        // The gallery is filled from the web, so it is tapped only after its adapter has loaded.
        TestApp.waitFor(() -> TestApp.loaded((MediaListAdapter) gallery.getAdapter()));
        gallery.performItemClick(null, 0, 0);
        // This Intent is kept and compared with the side-menu one below.
        Intent fromGallery = shadowOf(main).getNextStartedActivity();

        // the side menu: the same section as a list; the collection opens the list of articles
        ViewGroup sources = main.findViewById(R.id.servers);
        ControlServer source = null;
        // Finds the ControlServer for the same Server object s, compared by reference.
        for (int i = 0; i < sources.getChildCount(); i++)
            if (((ControlServer) sources.getChildAt(i)).GetServer() == s) source = (ControlServer) sources.getChildAt(i);
        // Clicking child 0 opens the source; child 1's first child then holds its section labels.
        source.getChildAt(0).performClick();
        ViewGroup group = (ViewGroup) ((ViewGroup) source.getChildAt(1)).getChildAt(0);
        // The loop starts at 1, skipping child 0, and clicks the label whose text matches the
        // section's string resource.
        for (int i = 1; i < group.getChildCount(); i++)
            if (((TextView) group.getChildAt(i)).getText().equals(main.getString(s.GroupSections[0].Sections[6].Section))) group.getChildAt(i).performClick();
        // Lets the fragment transaction started by the click run, so the container then holds
        // FragmentList.
        shadowOf(Looper.getMainLooper()).idle();
        final FragmentList list = (FragmentList) main.getFragmentManager().findFragmentById(R.id.frameContainer);
        TestApp.waitFor(() -> TestApp.loaded(list.adapter));
        list.gridView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Both routes must produce the same target and extras.
        for (Intent i : new Intent[]{opened, fromGallery}) {
            assertEquals(ActivityArticlesList.class.getName(), i.getComponent().getClassName());
            assertEquals(index, i.getIntExtra("server", -1));
            assertEquals("item1", i.getStringExtra("id"));
            assertEquals("Морской волк", i.getStringExtra("article_title"));
            // num_articles is 2, which matches the two titles the list shows below.
            assertEquals(2, i.getIntExtra("num_articles", 0));
            assertEquals(MediaTypes.TypeContent.video.ordinal(), i.getIntExtra("type_content", -1));
        }

        // the list of articles: its items, each opens as an article
        ActivityArticlesList articles = Robolectric.buildActivity(ActivityArticlesList.class, opened).setup().get();
        final FragmentList inner = (FragmentList) articles.getFragmentManager().findFragmentById(R.id.frameContainer);
        TestApp.waitFor(() -> TestApp.loaded(inner.adapter));
        List<String> titles = new ArrayList<>();
        for (MediaArticlePreview p : inner.adapter.GetAdapterList()) titles.add(p.title);
        // Order matters: the first title is the one the following tap opens.
        assertEquals(List.of("Остров сокровищ", "Человек-амфибия"), titles);
        inner.gridView.performItemClick(null, 0, 0);
        Intent article = shadowOf(articles).getNextStartedActivity();
        assertEquals(index, article.getIntExtra("server", -1));
        final ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, article).setup().get();
        // The subtitle is set only after the article loads, so it is awaited before being checked.
        TestApp.waitFor(() -> a.getActionBar().getSubtitle() != null);
        // The subtitle is passed as the failure message so a mismatch shows the actual text.
        assertTrue(a.getActionBar().getSubtitle().toString(), a.getActionBar().getSubtitle().toString().contains("Остров сокровищ"));

        // bookmark the list, open it in the browser
        DBHelper db = app.GetDBHelper();
        long profile = app.GetSetting().CurrentProfile;
        // Precondition: the list is not bookmarked yet.
        assertTrue(!db.IsBookmark(profile, s.typeServer.ordinal(), "item1"));
        Menu menu = new MenuBuilder(articles); // меню, как его строит окно
        // Fills the menu the way the framework would before the items are selected.
        articles.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        articles.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.im_bookmark_off));
        assertTrue(db.IsBookmark(profile, s.typeServer.ordinal(), "item1"));
        // The same menu instance is checked, so the bookmark action must have switched the visible
        // item.
        assertTrue(menu.findItem(R.id.im_bookmark_on).isVisible());
        articles.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.im_openurl));
        Intent browser = shadowOf(articles).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the list's own first page, as the stand-in web was asked for it
        String first = null;
        // Iterates over a copy of the recorded requests and keeps the first URL for the list's
        // page.
        for (String url : new ArrayList<>(standin.StandIn.requested))
            if (first == null && url.contains("/category/video/item1?")) first = url;
        // The browser must receive exactly the URL that was fetched for the list.
        assertEquals(first, browser.getDataString());
    }
}
