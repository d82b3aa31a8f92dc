package com.galderex.livetrainstatus;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import railwayserver.RailwayServer;

/**
 * Shared by the screen tests: the screens load off the main thread and post their results to it.
 */
public class TestSupport {

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the railway server stand-in on a free port with the given live facts (lines of
     * stubs/server/live-data.txt's format) and points the app's links at it.
     */
    public static RailwayServer startServer(String... liveFacts) throws IOException {
        Path live = Files.createTempFile("live-data", ".txt");
        Files.write(live, Arrays.asList(liveFacts));
        RailwayServer server = RailwayServer.start(0, Paths.get("src/main/assets/galderex_db.sql"), live);
        String base = "http://127.0.0.1:" + server.port();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0).edit()
                .putString("link_timetable", base + "/timetable")
                .putString("link_station", base + "/station")
                .putString("link_cancelled", base + "/cancelled").commit();
        return server;
    }
}
