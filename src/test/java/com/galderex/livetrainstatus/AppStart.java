package com.galderex.livetrainstatus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import railwayserver.RailwayServer;

/**
 * The app's start here, not part of the test run: starts the railway server stand-in on port 8080
 * (where the app's links point by default), creates MainActivity under Robolectric and saves a
 * picture of the home screen to home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        RailwayServer server = RailwayServer.start(8080, Paths.get("src/main/assets/galderex_db.sql"),
                Paths.get("stubs/server/live-data.txt"));
        try {
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            ShadowLooper.idleMainLooper();
            View screen = home.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("home-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
