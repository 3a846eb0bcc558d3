package com.dordetro.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.dordetro.lmplus.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // The log is cleared after start so that the exact-list check below sees only this test's
        // calls.
        RendererStandIn.actions.clear();
    }

    @Test
    public void dlnaOnAnArticleFilePlaysItsUrlOnTheRenderer() throws Exception {
        TestApp.fileAction("Транслировать на ТВ (DLNA)");
        // The menu is kept so the wait below can notice when a newer dialog, the device list,
        // replaces it.
        final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();

        // Поиск рендереров идёт ~3 с, затем диалог выбора устройства
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(RendererStandIn.NAME), Arrays.asList(shadowOf(devices).getItems()));
        shadowOf(devices).clickOnItem(0);
        // The wait ends on Play, the last expected call, so the order check below sees the whole
        // sequence.
        TestApp.waitFor(() -> RendererStandIn.actions.contains("Play"));
        assertEquals(Arrays.asList("SetAVTransportURI", "Play"), RendererStandIn.actions);
        assertEquals("http://kongkino.cc/files/ostrov-sokrovisch-1.mp4", RendererStandIn.currentUri);
        assertTrue(RendererStandIn.currentMetaData.contains("Остров сокровищ"));
    }
}
