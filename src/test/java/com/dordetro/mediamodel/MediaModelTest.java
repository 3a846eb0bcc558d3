/*
 * Tests the article model in the mediamodel package. They cover where added files are sorted by
 * extension, bold keys in description text, a Parcel round trip of a list preview, finding embed
 * links in page text, and view reuse in two adapters. setUp resets app state and builds an article
 * for the first server, which the tests share.
 */
package com.dordetro.mediamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The article model that jobs 2 and 3 rest on: files sorted by extension, details, saved lists, rows. */
@RunWith(RobolectricTestRunner.class)
public class MediaModelTest {
    MediaStructure ms;
    MediaArticle article;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        ms = LazyMediaApplication.getInstance().GetMediaStructure();
        // The article belongs to the first server entry and uses the id "item1"; the tests do not
        // load anything for it.
        article = new MediaArticle(ms.Servers[0], "item1");
    }

    @Test
    public void filesAreSortedByTheirWholeExtension() {
        // "a.mp4" has a video extension, so it lands in Videos.
        article.AddAutocheck(new MediaElement("a", "", "", "", "http://h/a.mp4"));
        // no extension, or one letter of a listed one: neither is a video
        article.AddAutocheck(new MediaElement("b", "", "", "", "http://h/b"));
        article.AddAutocheck(new MediaElement("c", "", "", "", "http://h/c.p"));
        article.AddAutocheck(new MediaElement("d", "", "", "", "http://h/d.fb2"));
        // Four elements, one per list: a in Videos, b and c in Files, d in Text.
        assertEquals(1, article.Videos.GetSize());
        assertEquals(2, article.Files.GetSize());
        assertEquals(1, article.Text.GetSize());
    }

    @Test
    public void everyDetailLineHasItsWholeKeyInBold() {
        MediaArticleDescription d = new MediaArticleDescription();
        d.Add("Год", "1961");
        // A key given with and without a trailing colon both render as the key followed by one
        // colon; the lines are joined with \r\n.
        d.Add("Страна:", "СССР");
        SpannableStringBuilder text = d.GetDefinition(null);
        assertEquals("Год: 1961\r\nСтрана: СССР", text.toString());
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        // One span per line, each covering exactly the key and its colon.
        assertEquals(2, spans.length);
        for (StyleSpan span : spans) {
            assertEquals(Typeface.BOLD, span.getStyle());
            String bold = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            assertTrue(bold, bold.equals("Год:") || bold.equals("Страна:"));
        }
    }

    @Test
    public void savedListKeepsEachPreviewsInfo() {
        MediaArticlePreview item = new MediaArticlePreview("1", "Морской волк", "t.jpg", 0);
        item.info = "драма";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        // Rewinding to 0 is needed before reading, since writing left the position at the end of
        // the data.
        parcel.setDataPosition(0);
        MediaArticlePreview back = parcel.readParcelable(MediaArticlePreview.class.getClassLoader());
        assertEquals("драма", back.info);
        // The article count of 0 given to the constructor must also come back unchanged.
        assertEquals(0, (int) back.articles);
    }

    @Test
    public void vkEmbedLinksAreFoundInPageText() {
        // One link sits in a script string, the other in an href with &amp; in it, which must come
        // back as a plain &.
        String html = "<script>var a = \"https://vk.com/video_ext.php?oid=1&id=2\"; var b = \"ok\";</script>"
                + "<a href=\"http://vkontakte.ru/video_ext.php?oid=3&amp;id=4\">";
        assertEquals(Arrays.asList("https://vk.com/video_ext.php?oid=1&id=2", "http://vkontakte.ru/video_ext.php?oid=3&id=4"),
                article.ParceVKFromText(html));
        // The subclass returns only the link from the script string for the same text.
        assertEquals(Arrays.asList("https://vk.com/video_ext.php?oid=1&id=2"),
                new MediaArticleVK(ms.Servers[0], "item1").ParceVKFromText(html));
    }

    @Test
    public void recycledRowsFitTheRowTheyAreReusedFor() {
        // A real activity is the context the adapters inflate their rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // a photo folder: the row "up" and a picture
        MediaArticle.MediaListFiles photos = article.Photos;
        MediaElement up = new MediaElement();
        up.typeRecord = MediaTypes.TypeFile.level_up;
        // The level-up element is added first, so position 0 is the "up" row.
        photos.Add(up);
        photos.Add(new MediaElement("p.jpg", "", "", "", "http://h/p.jpg"));
        MediaElementsAdapter files = new MediaElementsAdapter(activity, article, photos);
        View row = files.getView(0, null, parent);
        // The up row's view, passed as convertView for the picture, must come back with a
        // thumbnail view, so a row of another layout is not reused as it is.
        assertTrue(files.getView(1, row, parent).findViewById(R.id.thumb) != null);

        // a list row that counted articles, reused for an item without any
        ArrayList<MediaArticlePreview> saved = new ArrayList<>(Arrays.asList(
                new MediaArticlePreview("1", "Сборник", "", 3), new MediaArticlePreview("2", "Фильм", "", 0)));
        MediaListAdapter list = new MediaListAdapter(activity, ms.Servers[0].typeServer, 0, false, false, "",
                MediaTypes.TypePreviewLayout.nothumbs_list, saved, 0, null);
        // The first preview counts 3 articles and shows its count view; the same view reused for a
        // preview with 0 must hide it.
        View listRow = list.getView(0, null, parent);
        assertEquals(View.VISIBLE, listRow.findViewById(R.id.articles).getVisibility());
        assertEquals(View.GONE, list.getView(1, listRow, parent).findViewById(R.id.articles).getVisibility());
    }
}
