/*
 * Robolectric tests of the home screen, MainActivity, run against the shared preferences file
 * named after the package. The first test clicks each home tile and checks which activity its
 * intent names. For the twelve screens listed in PLAIN, it also starts that screen from the
 * captured intent and checks the screen's bar title and its Up button. The other two tests write
 * preferences before the home starts: one sets the "theme" to a non-light value and checks the
 * background, the other checks which link preferences start-up fills in and which it keeps.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * TILES and SCREENS are parallel arrays of nineteen entries each, and tile i must start
     * SCREENS[i]; adding a tile to one array without the other shifts every later pairing, and a
     * longer TILES throws ArrayIndexOutOfBoundsException on SCREENS.
     */
    private static final int[] TILES = {R.id.search_train_ll, R.id.ll_timetable, R.id.ll_routeschedule,
            R.id.ll_livestatus, R.id.ll_pnrstatus, R.id.ll_fareenquiry, R.id.ll_searchtrains,
            R.id.ll_seatavailability, R.id.ll_stationstatus, R.id.ll_platformlocator, R.id.ll_coachlocator,
            R.id.ll_traincancelled, R.id.ll_trainrescheduled, R.id.ll_traindiverted, R.id.ll_seatmap,
            R.id.ll_setalarm, R.id.ll_railwayhelpline, R.id.booktcket, R.id.ll_nearest_station};
    private static final Class<?>[] SCREENS = {galderex_SearchTrain.class, RouteSchedule.class,
            TimeTable_Activity.class, galderex_LiveStatus.class, galderex_PnrStatus.class,
            galderex_FareEnquiry.class, galderex_FindTrain.class, galderex_SeatAvailablity.class,
            galderex_StationStatus.class, PlatformEnquiry.class, galderex_CoachLocator.class,
            Traincancelled_pager.class, TrainRescheduled.class, galderex_TrainDiverted.class, SeatMap.class,
            galderex_AlarmActivity.class, RailwayHelpline.class, galderex_BookTicketWebView.class,
            NearestMetroStations.class};

    /**
     * These twelve of the nineteen screens are also opened and checked for title and Up; the other
     * seven are checked only for the class their intent names.
     */
    private static final java.util.List<Class<?>> PLAIN = java.util.Arrays.asList(galderex_SearchTrain.class,
            galderex_LiveStatus.class, galderex_PnrStatus.class, galderex_FareEnquiry.class, galderex_FindTrain.class,
            galderex_SeatAvailablity.class, PlatformEnquiry.class, TrainRescheduled.class, galderex_TrainDiverted.class,
            SeatMap.class, RailwayHelpline.class, NearestMetroStations.class);

    /**
     * Mode 0 is Context.MODE_PRIVATE, and the name is the same file the app's screens read, so
     * values written here are what MainActivity sees in onCreate.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0);
    }

    /**
     * Reads the colour from the root view of the fragment placed in R.id.container. This throws
     * ClassCastException if that background is not a plain ColorDrawable, and NullPointerException
     * if no fragment is in the container yet.
     */
    private static int homeBackground(MainActivity home) {
        return ((ColorDrawable) home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .getBackground()).getColor();
    }

    /**
     * With no "theme" preference written, the home is expected to use the light layout, with a
     * white fragment background.
     */
    @Test
    public void eachTileOfTheLightHomeStartsItsScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(home.getResources().getColor(R.color.white), homeBackground(home));
        for (int i = 0; i < TILES.length; i++) {
            LinearLayout tile = home.findViewById(TILES[i]);
            tile.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
            if (PLAIN.contains(SCREENS[i])) {
                // The screens this build only names open plainly, titled as their tile, and Up closes them.
                ActivityController<? extends AppCompatActivity> screen =
                        Robolectric.buildActivity(SCREENS[i].asSubclass(AppCompatActivity.class), started).setup();
                // The tile's first child must be the TextView holding its label, which the opened
                // screen is expected to show as its action-bar title.
                assertEquals(((TextView) tile.getChildAt(0)).getText(), screen.get().getSupportActionBar().getTitle());
                // android.R.id.home is the id the Up arrow sends, so this is how a press of Up is
                // played; the screen must then be finishing.
                screen.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                assertTrue(screen.get().isFinishing());
            }
        }
    }

    @Test
    public void anyThemeButLightGivesTheDarkHome() {
        // commit() writes synchronously, so the value is in place before setupActivity runs
        // onCreate; "dark" is one value that is not light.
        prefs().edit().putString("theme", "dark").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(home.getResources().getColor(R.color.background_dark), homeBackground(home));
        // The dark home still carries the coach-locator tile under the same id, and clicking it
        // must open galderex_CoachLocator.
        home.findViewById(R.id.ll_coachlocator).performClick();
        assertEquals(galderex_CoachLocator.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startPointsUnsetLinksAtThisMachineAndKeepsSetOnes() {
        // Only link_station is set before start-up, so the asserts below check both paths: unset
        // links are filled in, and a set link is left unchanged.
        prefs().edit().putString("link_station", "http://127.0.0.1:9/station").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The filled-in values are the app's own string resources R.string.link_timetable and
        // R.string.link_cancelled.
        assertEquals(home.getString(R.string.link_timetable), prefs().getString("link_timetable", null));
        assertEquals(home.getString(R.string.link_cancelled), prefs().getString("link_cancelled", null));
        assertEquals("http://127.0.0.1:9/station", prefs().getString("link_station", null));
    }
}
