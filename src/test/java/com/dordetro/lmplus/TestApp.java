package com.dordetro.lmplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordetro.mediamodel.MediaElementsAdapter;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: a fresh app state for each test, the stand-in web, and waiting on the app's AsyncTasks. */
public final class TestApp {
    private TestApp() {}

    /**
     * Robolectric keeps one class loader for all tests, so the app's static singletons (database,
     * settings, server table) would outlive the test's Application; drop them so each test starts anew.
     */
    public static void reset() throws Exception {
        for (String name : new String[] {"mediaStructure", "setting", "dbHelper", "downloadreDBHelper"}) {
            Field f = LazyMediaApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Starts the stand-in web (once) and points the JVM's proxy settings at it. */
    public static void web() throws Exception {
        standin.StandIn.start();
    }

    /** Runs the main looper until the condition holds: background tasks post their results to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** True once a list's load has ended: it shows items, no loading row, and no page is being fetched. */
    public static boolean loaded(MediaListAdapter list) throws Exception {
        Field state = MediaListAdapter.class.getDeclaredField("currentState");
        state.setAccessible(true);
        return list.getCount() > 0 && list.getItem(list.getCount() - 1) != null
                && state.getInt(list) != MediaListAdapter.STATELIST_LOAD;
    }

    /** Opens the stand-in's KINOKONG article item2 (two videos) and picks `action` in its first file's menu. */
    public static ActivityArticle fileAction(String action) throws Exception {
        MediaStructure.Server[] servers = LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        int index = 0;
        while (servers[index].typeServer != MediaTypes.TypeServer.nowfilms) index++;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class)
                .putExtra("server", index).putExtra("id", "http://kongkino.cc/item2.html");
        final ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.listview) != null
                && ((ListView) a.findViewById(R.id.listview)).getAdapter() instanceof MediaElementsAdapter);
        ListView files = a.findViewById(R.id.listview);
        files.getAdapter().getView(0, null, files).findViewById(R.id.btn_choise).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int k = 0; k < items.getCount(); k++)
            if (items.getItem(k).equals(action)) shadowOf(menu).clickOnItem(k);
        return a;
    }
}
