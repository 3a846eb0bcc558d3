/*
 * A parameterized Robolectric test that runs once for each active server of a fresh
 * MediaStructure, named by the server's name and holding its index. For each server, pages()
 * builds the list adapter through MediaStructure.GetListAdapter, requests the last row's view to
 * make it load the next page, and records the parse events it reports. One test browses the first
 * section to its end; the other searches, parses the single result's article and checks the first
 * file's URL, opening it first when it is a folder.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issues 5 and 6, jobs 2, 3 and 6 for every active source against the stand-in web: browse, search, article. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SourcesTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> sources() {
        // Each entry is the server's name for the test title and its position in Servers.
        List<Object[]> result = new ArrayList<>();
        MediaStructure.Server[] all = new MediaStructure().Servers;
        for (int i = 0; i < all.length; i++)
            if (all[i].isActive) result.add(new Object[]{all[i].name, i});
        return result;
    }

    private final int index;
    private MediaStructure ms;
    private MediaStructure.Server s;
    private Activity activity;

    /**
     * The name is used only for the test's display name.
     */
    public SourcesTest(String name, int index) {
        this.index = index;
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        // A plain Activity serves as context for adapters and views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ms = LazyMediaApplication.getInstance().GetMediaStructure();
        // The application's MediaStructure is indexed with positions taken from the fresh one in
        // sources(), so both arrays must list servers in the same order.
        s = ms.Servers[index];
    }

    // Все страницы списка, как их запрашивает прокрутка сетки; последнее событие - OnEnd/OnEmpty/OnError
    private List<String> pages(String url, boolean thumbSquare, boolean search, List<MediaArticlePreview> items) throws Exception {
        // Events arrive from the adapter's listener; "load N" records the item count after each
        // page.
        final List<String> events = new ArrayList<>();
        MediaListAdapter.OnResultParseListener listener = new MediaListAdapter.OnResultParseListener() {
            public void OnError(MediaListAdapter a, int page) { events.add("error"); }
            public void OnEmpty(MediaListAdapter a, int page) { events.add("empty"); }
            public void OnEnd(MediaListAdapter a, int page) { events.add("end"); }
            public void OnLoad(MediaListAdapter a, int page) { events.add("load " + a.getCount()); }
        };
        // Search lists use the server's horizontal search preview layout, and browse lists use its
        // first preview layout.
        MediaTypes.TypePreviewLayout layout = search ? s.PreviewSearchHorizontal : s.Preview[0];
        MediaListAdapter adapter = ms.GetListAdapter(s.typeServer, activity, false, thumbSquare, url, layout, null, -1, search, listener);
        FrameLayout grid = new FrameLayout(activity);
        // Each pass waits for one new event and stops at the first that is not a load; requesting
        // the last row's view prompts the next page. E.g. "load 3", "load 5", "end" takes three
        // passes. The cap of five events bounds the loop.
        while (events.size() < 5) {
            final int seen = events.size();
            TestApp.waitFor(() -> events.size() > seen);
            if (!events.get(seen).startsWith("load")) break;
            adapter.getView(adapter.getCount() - 1, null, grid);
        }
        // The previews are collected after paging ends.
        items.addAll(adapter.GetAdapterList());
        return events;
    }

    @Test
    public void browseFirstSectionPagesToEnd() throws Exception {
        MediaStructure.GroupSection group = s.GroupSections[0];
        List<MediaArticlePreview> items = new ArrayList<>();
        // The list URL for the first group's first section, page 0.
        List<String> events = pages(s.GetListUrl(activity, group.Sections[0], 0, -1, -1), group.isThumbSquare, false, items);
        // Two pages bring 3 and then 5 items in total, and the third request ends the list.
        assertEquals(Arrays.asList("load 3", "load 5", "end"), events);
        assertTrue(items.get(0).title, items.get(0).title.contains("Морской волк"));
        assertTrue(items.get(4).title, items.get(4).title.contains("Двенадцать стульев"));
        for (MediaArticlePreview item : items)
            assertTrue(item.thumb_url, item.thumb_url.startsWith(s.BaseURL + "uploads/posts/"));
    }

    @Test
    public void searchFindsOnlyMatchingTitleWhoseArticleOpensWithDescriptionAndFiles() throws Exception {
        List<MediaArticlePreview> items = new ArrayList<>();
        List<String> events = pages(s.GetListUrlSearch(activity, "Остров"), false, true, items);
        assertEquals("end", events.get(events.size() - 1));
        assertEquals(1, items.size());
        assertTrue(items.get(0).title, items.get(0).title.contains("Остров сокровищ"));

        // Opens the article of the single search result by server index and preview id.
        final MediaArticle article = ms.GetArticle(activity, index, items.get(0).id);
        final List<Integer> result = new ArrayList<>();
        article.Parse(result::add);
        TestApp.waitFor(() -> !result.isEmpty());
        // Parse reports its result through the callback; 0 is expected.
        assertEquals(Integer.valueOf(0), result.get(0));
        assertTrue(article.title, article.title.contains("Остров сокровищ"));
        assertTrue(article.thumb_url, article.thumb_url.startsWith(s.BaseURL));
        // MYZUKA_Article не задаёт описание: у альбома только сведения (исполнитель, год)
        if (s.typeServer == MediaTypes.TypeServer.myzuka) assertTrue(!article.articleDefinition.IsEmpty());
        else assertTrue(article.description, article.description.contains("Джиме Хокинсе"));
        MediaArticle.MediaListFiles list = article.Videos;
        // Takes the last non-empty list in the order Files, Text, Audio, Videos, defaulting to
        // Videos.
        for (MediaArticle.MediaListFiles l : Arrays.asList(article.Files, article.Text, article.Audio, article.Videos))
            if (!l.IsEmpty()) list = l;
        MediaElement first = list.Get(0);
        if (first.isFolder()) { // папку открывает нажатие на неё, как в списке файлов статьи
            result.clear();
            // Loads the folder's contents into the same list; the wait ends when the callback
            // fires.
            article.GetNextLevelList(0, first.folderTitle, true, first.folderURL, list.typeContent, result::add);
            TestApp.waitFor(() -> !result.isEmpty());
            first = list.Get(1); // за строкой "вверх"
        }
        // The URL must be http or https and end in a file name with the extension mp4, mp3 or fb2.
        assertTrue(first.URLContent, first.URLContent.matches("https?://\\S+/[\\w-]+[\\w.]*\\.(mp4|mp3|fb2)"));
    }
}
