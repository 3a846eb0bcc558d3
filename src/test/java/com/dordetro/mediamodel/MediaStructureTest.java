/*
 * Tests the server table in MediaStructure: list, search and article URL building, windows-1251
 * encoding of search text, and the section codes stored in a seeded profile. The second test
 * decodes profile 1's hidden sections and shows they are exactly the sections that are not of
 * films type, plus all sections of the two exua server types. The last test checks that section
 * URLs, search parameters and names agree. setUp resets app state and keeps the context and the
 * structure the tests use.
 */
package com.dordetro.mediamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dordetro.lib.ServerItem;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.TestApp;
import com.dordetro.lmplus.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/** Issue 2: the server table's URL building and section codes that browsing, search and profiles rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaStructureTest {
    Context ctx;
    MediaStructure ms;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        ctx = LazyMediaApplication.getInstance();
        ms = LazyMediaApplication.getInstance().GetMediaStructure();
    }

    @Test
    public void listSearchAndArticleUrlsFollowTheTable() throws Exception {
        // utf-8 source with an order: list page, search, article
        MediaStructure.Server yadoma = ms.GetServer(MediaTypes.TypeServer.uakino);
        // The page placeholder {s} stays in the returned URL.
        assertEquals("https://yadoma.tv/category/video/52?&offset={s}&order=rating",
                yadoma.GetListUrl(ctx, yadoma.GroupSections[0].Sections[0], 1, -1, -1));
        // The search text is percent-encoded as UTF-8 bytes, and the space becomes %20.
        assertEquals("https://yadoma.tv/search_result.php?&search_id=%D0%9C%D0%B8%D1%80%202&offset={s}",
                yadoma.GetListUrlSearch(ctx, "Мир 2"));
        assertEquals("https://yadoma.tv/video/item5", yadoma.GetArticleUrl("item5"));

        // cp1251 source: search in one section adds the section's own parameter
        MediaStructure.Server rulit = ms.GetServer(MediaTypes.TypeServer.rulit);
        MediaStructure.Section detectives = rulit.GroupSections[0].Sections[2];
        // The argument 2 does not appear: the URL still carries {s} where the page goes.
        assertEquals("http://www.rulit.me/tag/detectives/all/{s}/popular", rulit.GetListUrl(ctx, detectives, 2, -1, -1));
        // In this URL the space stays a literal space, and the section's category parameter is
        // appended after the search text.
        assertEquals("http://www.rulit.me/programList.php?page={s}&view=global&search=%CC%E8%F0 2&category_id=1",
                rulit.GetListUrlSearchSection(ctx, detectives, "Мир 2"));
        // every Cyrillic letter is encoded as windows-1251 would
        StringBuilder letters = new StringBuilder("Ёё");
        // 'А' to 'я' is the contiguous block of 64 basic Cyrillic letters; Ё and ё lie outside it,
        // so they are added by hand.
        for (char ch = 'А'; ch <= 'я'; ch++) letters.append(ch);
        assertEquals(URLEncoder.encode(letters.toString(), "windows-1251"), rulit.Encoder1251(letters.toString()));
        // characters that would end or change the query value stay in it
        assertEquals("Tom %26 Jerry%2B%25%23", rulit.Encoder1251("Tom & Jerry+%#"));

        // a filter with a parameter template and an order together
        MediaStructure.Server fs = ms.GetServer(MediaTypes.TypeServer.fsua);
        // The filter part of the path, the sort parameter and view=detailed must all appear in one
        // URL.
        assertEquals("http://fs.life/video/films/film_genre/anime/?&page={s}&sort=rating&view=detailed",
                fs.GetListUrl(ctx, fs.GroupSections[0].Sections[0], 1, 5, 0));
    }

    @Test
    public void seededHiddenSectionsDecodeBackToTheirGroup() {
        // profile 1 ("films") hides every section of another source type, coded as getListSectionsByTypeSource does
        Cursor c = LazyMediaApplication.getInstance().GetDBHelper().database.rawQuery("SELECT hide_services FROM profiles WHERE _id=1", null);
        c.moveToFirst();
        String hidden = c.getString(0);
        c.close();

        Set<String> decoded = new HashSet<>();
        boolean audioOnly = false, application = false;
        for (String code : hidden.split("\\|")) {
            // ToIndex turns the decoded server type into an index into Servers, so the group and
            // section can be looked up.
            ServerItem si = Utils.DecodeIDSection(Integer.parseInt(code)).ToIndex();
            MediaStructure.Server s = ms.Servers[si.ServerIndexOrType];
            MediaStructure.GroupSection g = s.GroupSections[si.GroupIndex];
            // the code names the source, the group's content type and the section; it decodes to that section
            assertEquals(code, String.valueOf(Utils.EncodeIDSection(s.typeServer.ordinal(), g.typeContent.ordinal(), si.SectionIndex)));
            // add returns false on a repeat, so each section may be hidden only once.
            assertTrue(decoded.add(si.ServerIndexOrType + "/" + si.GroupIndex + "/" + si.SectionIndex));
            // Sections of the two exua types are exempt, so they may be of films type; any other
            // hidden section must not be.
            if (s.typeServer != MediaTypes.TypeServer.exua_ua && s.typeServer != MediaTypes.TypeServer.exua_eng)
                assertNotEquals(code, MediaTypes.TypeSource.films, g.Sections[si.SectionIndex].typeSource);
            audioOnly |= s.typeServer == MediaTypes.TypeServer.myzuka;
            application |= s.typeServer == MediaTypes.TypeServer.ba7 && g.typeContent == MediaTypes.TypeContent.application;
        }
        // At least one code must come from the myzuka server and one from an application group of
        // ba7.
        assertTrue(audioOnly && application);
        int expected = 0;
        for (MediaStructure.Server s : ms.Servers)
            for (MediaStructure.GroupSection g : s.GroupSections)
                for (MediaStructure.Section sec : g.Sections)
                    if (sec.typeSource != MediaTypes.TypeSource.films || s.typeServer == MediaTypes.TypeServer.exua_ua || s.typeServer == MediaTypes.TypeServer.exua_eng) expected++;
        // Each decoded section is distinct and lies in the counted set, so equal sizes mean the
        // profile hides exactly that set.
        assertEquals(expected, decoded.size());
    }

    @Test
    public void eachSectionOpensAndSearchesTheCategoryItNames() {
        Set<String> seen = new HashSet<>();
        for (MediaStructure.Section sec : ms.GetServer(MediaTypes.TypeServer.cineplexx).GroupSections[0].Sections)
            assertTrue(sec.URL, seen.add(sec.URL));
        for (MediaStructure.Section sec : ms.GetServer(MediaTypes.TypeServer.exua_ua).GroupSections[0].Sections)
            assertEquals("&original_id=" + sec.URL.substring(5), sec.ParamSearch);
        for (MediaStructure.Section sec : ms.GetServer(MediaTypes.TypeServer.animevost).GroupSections[0].Sections) {
            // A section's name resource must match the length category named in its URL.
            if (sec.URL.contains("polnometrazh")) assertEquals(R.string.menu_genre_full, sec.Section);
            if (sec.URL.contains("korotnometrazh")) assertEquals(R.string.menu_genre_short, sec.Section);
        }
    }
}
