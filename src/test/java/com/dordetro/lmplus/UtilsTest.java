/*
 * Tests two Utils helpers: following HTTP redirects against a local server on a free port, and
 * track-time formatting under a time zone that is not the JVM default.
 */
package com.dordetro.lmplus;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.TimeZone;

/** Helpers that acting on a file rests on (jobs 4, 15, 16): redirects before a download or DLNA, track times. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void redirectsAreFollowedToTheLastAddress() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // /a moves to a path on the same host; /c answers 302 with no Location
            if (path.equals("/a")) ex.getResponseHeaders().add("Location", "/files/b.mp4");
            // A length of -1 sends no body; only /files/b.mp4 answers 200, and every other path
            // answers 302.
            ex.sendResponseHeaders(path.equals("/files/b.mp4") ? 200 : 302, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The relative Location is resolved against the first address's host, and the final
            // address is returned.
            assertEquals(base + "/files/b.mp4", Utils.GetCycleRedirectURL(base + "/a", "http://site/item1.html"));
            // A 302 without a Location yields the address that was requested.
            assertEquals(base + "/c", Utils.GetCycleRedirectURL(base + "/c", ""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void trackTimeKeepsItsMinutesInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // 65000 ms is 1 minute 5 seconds; an offset that is not a whole hour shows whether the
            // minutes depend on the default zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("01:05", Utils.GetTimeStr(65000));
        } finally {
            // Restoring the zone in finally keeps later tests in the same JVM on their original
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
