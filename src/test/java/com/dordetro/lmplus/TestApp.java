package com.dordetro.lmplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
