package com.dordetro.lmplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.dordetro.mediamodel.MediaTypes.TypeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import standin.StandIn;

/** Job 2 in the main screen: a source's section list, its long press and its order menu. */
@RunWith(RobolectricTestRunner.class)
public class SectionListTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
    }

    @Test
    public void orderPickedAfterTheScreenIsRebuiltLoadsTheListInThatOrder() throws Exception {
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        c.get().modeSwitcherListener.OpenList(LazyMediaApplication.getInstance().GetMediaStructure().GetServerIndex(TypeServer.uakino), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final FragmentList list = list(c);
        TestApp.waitFor(() -> TestApp.loaded(list.adapter));
        // a long press offers searches for the title and is consumed, so no click opens the article
        assertTrue(list.gridView.getOnItemLongClickListener().onItemLongClick(list.gridView, null, 0, 0));

        // rebuilt from its saved state, the list then gets another order: it loads that order's pages
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        final FragmentList restored = list(c);
        restored.onOptionsItemSelected(new RoboMenuItem(R.id.im_order));
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
        TestApp.waitFor(() -> {
            for (String url : new ArrayList<>(StandIn.requested))
                if (url.endsWith("/category/video/52?&offset=0&order=rating")) return TestApp.loaded(restored.adapter); // its first page
            return false;
        });
    }

    private static FragmentList list(ActivityController<ActivityMain> c) {
        return (FragmentList) c.get().getFragmentManager().findFragmentById(R.id.frameContainer);
    }
}
