package com.dordetro.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordetro.lmplus.ActivityArticle;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.TestApp;
import com.dordetro.mediamodel.MediaElementsAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import upnp.RendererStandIn;

/** Issue 11: a file of an article sent to a DLNA renderer. */
@RunWith(RobolectricTestRunner.class)
public class UPNPPlayerTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.web();
        RendererStandIn.start();
        RendererStandIn.actions.clear();
    }

    @Test
    public void dlnaOnAnArticleFilePlaysItsUrlOnTheRenderer() throws Exception {
        MediaStructure.Server[] servers = LazyMediaApplication.getInstance().GetMediaStructure().Servers;
        int index = 0;
        while (servers[index].typeServer != MediaTypes.TypeServer.nowfilms) index++;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class)
                .putExtra("server", index).putExtra("id", "http://kongkino.cc/item2.html");
        final ActivityArticle a = Robolectric.buildActivity(ActivityArticle.class, i).setup().get();
        TestApp.waitFor(() -> a.findViewById(R.id.listview) != null
                && ((ListView) a.findViewById(R.id.listview)).getAdapter() instanceof MediaElementsAdapter);
        ListView files = a.findViewById(R.id.listview);
        files.getAdapter().getView(0, null, files).findViewById(R.id.btn_choise).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int k = 0; k < items.getCount(); k++)
            if (items.getItem(k).equals("Транслировать на ТВ (DLNA)")) shadowOf(menu).clickOnItem(k);

        // Поиск рендереров идёт ~3 с, затем диалог выбора устройства
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(RendererStandIn.NAME), Arrays.asList(shadowOf(devices).getItems()));
        shadowOf(devices).clickOnItem(0);
        TestApp.waitFor(() -> RendererStandIn.actions.contains("Play"));
        assertEquals(Arrays.asList("SetAVTransportURI", "Play"), RendererStandIn.actions);
        assertEquals("http://kongkino.cc/files/ostrov-sokrovisch-1.mp4", RendererStandIn.currentUri);
        assertTrue(RendererStandIn.currentMetaData.contains("Остров сокровищ"));
    }
}
