/*
 * Robolectric tests of RouteResult, which shows one train's route on a list page
 * (RouteListFragment) and a map page (RouteMapFragment). Each test puts a train in the "traincode"
 * preference and, in most cases, first starts a RailwayServer through TestSupport with live facts
 * ("platform" and "delay" lines). It then runs the main looper until the list adapter or the map
 * markers appear, and reads rows back as pipe-joined strings. Other tests point link_timetable at
 * a tiny HttpServer or a missing path, use a train the data lacks, or clear every network. These
 * check each outcome: stops read from the database, a server-error dialog with Retry, or a prompt
 * to connect.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import railwayserver.RailwayServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * The "name - number" form the search screens store in "traincode".
     */
    private static final String TRAIN = "Howrah Rajdhani - 12301";
    /**
     * The seven stops in route order; assertMap expects exactly one marker per entry, titled with
     * these names.
     */
    private static final String[] STOPS = {"Howrah Junction", "Dhanbad Junction", "Gaya Junction",
            "Pt. Deen Dayal Upadhyaya Junction", "Prayagraj Junction", "Kanpur Central", "New Delhi"};

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.galderex.livetrainstatus", 0);
    }

    /** As the search screens do: the train goes in "traincode", then RouteResult starts. */
    private static RouteResult open() {
        // The preference must be committed before setup(), because the activity reads it while it
        // is being created.
        prefs().edit().putString("traincode", TRAIN).commit();
        return Robolectric.buildActivity(RouteResult.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the type, or null while the pager has not added it
     * yet, so callers poll instead of assuming it exists.
     */
    private static <T extends Fragment> T page(RouteResult activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static RouteListFragment loadedList(RouteResult activity) {
        // Both conditions are needed because the fragment can be attached before its adapter is
        // set; the fragment is looked up again on every poll.
        TestSupport.waitFor(() -> page(activity, RouteListFragment.class) != null
                && page(activity, RouteListFragment.class).list.getAdapter() != null);
        return page(activity, RouteListFragment.class);
    }

    /** A row as shown: station|arr|dep|halt|dist|platform, then |day when the day header shows. */
    private static String row(RouteListFragment list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row for each call.
        View row = list.list.getAdapter().getView(position, null, list.list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.station, R.id.arr, R.id.dep, R.id.halt, R.id.dist, R.id.platform}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        // The day header shows only on rows where a new day starts, for example "Day 1" on row 0
        // and "Day 2" on row 3 after midnight; other rows end at the trailing "|".
        if (row.findViewById(R.id.day_ll).getVisibility() == View.VISIBLE) {
            text.append(((TextView) row.findViewById(R.id.days)).getText());
        }
        return text.toString();
    }

    /** 12301 runs every day but Saturday. */
    private static void assertRunDays(RouteListFragment list) {
        // Run days must be coloured R.color.green and Saturday R.color.grey.
        int green = list.getResources().getColor(R.color.green);
        for (TextView day : new TextView[]{list.mon, list.tue, list.wed, list.thu, list.fri, list.sun}) {
            assertEquals(day.getText().toString(), green, day.getCurrentTextColor());
        }
        assertEquals(list.getResources().getColor(R.color.grey), list.sat.getCurrentTextColor());
    }

    /** A marker per stop in route order, each joined to the one before by a red line. */
    private static void assertMap(RouteResult activity, String titleEnd) {
        // Markers are added after the map is ready, so the wait lasts until all seven are present,
        // not just until the map exists.
        TestSupport.waitFor(() -> page(activity, RouteMapFragment.class) != null
                && page(activity, RouteMapFragment.class).mMap != null
                && page(activity, RouteMapFragment.class).mMap.getMarkers().size() == STOPS.length);
        List<MarkerOptions> markers = page(activity, RouteMapFragment.class).mMap.getMarkers();
        List<PolylineOptions> lines = page(activity, RouteMapFragment.class).mMap.getPolylines();
        // Seven stops need six segments, and segment i-1 must run from marker i-1 to marker i.
        assertEquals(STOPS.length - 1, lines.size());
        for (int i = 0; i < STOPS.length; i++) {
            assertEquals(STOPS[i] + titleEnd, markers.get(i).getTitle());
            if (i > 0) {
                assertEquals(Color.RED, lines.get(i - 1).getColor());
                assertSamePlace(markers.get(i - 1).getPosition(), lines.get(i - 1).getPoints().get(0));
                assertSamePlace(markers.get(i).getPosition(), lines.get(i - 1).getPoints().get(1));
            }
        }
        // The first and last markers must sit at these fixed coordinates, whichever source the
        // route came from.
        assertSamePlace(new LatLng(22.5839, 88.3426), markers.get(0).getPosition());
        assertSamePlace(new LatLng(28.6430, 77.2194), markers.get(STOPS.length - 1).getPosition());
    }

    private static void assertSamePlace(LatLng expected, LatLng actual) {
        // A tolerance of 1e-9 degrees accepts the small rounding from storing and reading back a
        // coordinate, but not a different place.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    @Test
    public void serverRouteListsStopsAndMapsThem() throws Exception {
        // These facts show up only at Kanpur: "platform 12301 CNB 3" becomes "PF 3" and "delay
        // 12301 CNB 5" becomes "5 m"; every other stop shows "0 m" and "PF -".
        RailwayServer server = TestSupport.startServer("platform 12301 CNB 3", "delay 12301 CNB 5");
        try {
            RouteResult activity = open();
            RouteListFragment list = loadedList(activity);
            assertEquals(TRAIN, list.train.getText().toString());
            assertEquals(7, list.list.getAdapter().getCount());
            // The first stop shows SRC in place of an arrival time and the last shows DST in place
            // of a departure. Names from the server carry a "(CODE)" suffix.
            assertEquals("Howrah Junction (HWH)|SRC|16:50|0 m|0 Kms|PF -|Day 1", row(list, 0));
            assertEquals("Dhanbad Junction (DHN)|20:07|20:12|0 m|259 Kms|PF -|", row(list, 1));
            assertEquals("Pt. Deen Dayal Upadhyaya Junction (DDU)|00:45|00:55|0 m|665 Kms|PF -|Day 2", row(list, 3));
            assertEquals("Kanpur Central (CNB)|05:00|05:05|5 m|1011 Kms|PF 3|", row(list, 5));
            assertEquals("New Delhi (NDLS)|10:05|DST|0 m|1447 Kms|PF -|", row(list, 6));
            assertRunDays(list);

            // The live-status button must open galderex_LiveStatusResult with the train in the
            // "src" extra, and that screen shows it as its title text.
            list.live_status.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(galderex_LiveStatusResult.class.getName(), next.getComponent().getClassName());
            assertEquals(TRAIN, next.getStringExtra("src"));
            galderex_LiveStatusResult live = Robolectric.buildActivity(galderex_LiveStatusResult.class, next).setup().get();
            assertEquals(live.getString(R.string.live_status_result), live.getSupportActionBar().getTitle());
            assertEquals(TRAIN, ((TextView) live.findViewById(R.id.title)).getText().toString());
            live.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(live.isFinishing());

            // The server's names end "Name (CODE)", so its titles keep the space before "(".
            assertMap(activity, " ");
        } finally {
            // Stopping in finally frees the port even when an assert fails partway.
            server.stop();
        }
    }

    @Test
    public void confirmtktLinkIsReadInItsOwnFormat() throws Exception {
        RailwayServer server = TestSupport.startServer("platform 12301 CNB 3", "delay 12301 CNB 5");
        try {
            // Only the path changes, from "/timetable" to "/confirmtkt/schedule" on the same
            // server. The rows, including Kanpur's live facts and the run days, must come out the
            // same as from the default path.
            prefs().edit().putString("link_timetable",
                    prefs().getString("link_timetable", "").replace("/timetable", "/confirmtkt/schedule")).commit();
            RouteListFragment list = loadedList(open());
            assertEquals(7, list.list.getAdapter().getCount());
            assertEquals("Kanpur Central (CNB)|05:00|05:05|5 m|1011 Kms|PF 3|", row(list, 5));
            assertRunDays(list);
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyServerScheduleShowsDatabaseStops() throws Exception {
        // Port 0 lets the system pick a free loopback port. The single "/" context answers every
        // path with a schedule whose scheduleData is empty.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = "{\"daysRunning\":\"Runs on: MON\",\"scheduleData\":[]}".getBytes("UTF-8");
            // The length sent in the headers is the byte count of the UTF-8 body, which the
            // exchange expects to be written in full.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            prefs().edit().putString("link_timetable",
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/timetable").commit();
            RouteListFragment list = loadedList(open());
            assertEquals(7, list.list.getAdapter().getCount());
            // With an empty server schedule, the rows come from the bundled database: names have
            // no "(CODE)" suffix and halts show "-".
            assertEquals("Howrah Junction|SRC|16:50|-|0 Kms|PF -|Day 1", row(list, 0));
            assertEquals("Pt. Deen Dayal Upadhyaya Junction|00:45|00:55|-|665 Kms|PF -|Day 2", row(list, 3));
            assertEquals("New Delhi|10:05|DST|-|1447 Kms|PF -|", row(list, 6));
            // The response says "Runs on: MON", yet every day but Saturday is still green, so the
            // run days here also come from the database.
            assertRunDays(list);
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            http.stop(0);
        }
    }

    @Test
    public void failingServerOffersRetryAndMapsFromDatabase() throws Exception {
        RailwayServer server = TestSupport.startServer();
        try {
            String link = prefs().getString("link_timetable", "");
            // Appending "/missing" makes the route request fail. The map still draws from the
            // database, so its titles have no suffix, which is why assertMap is given "".
            prefs().edit().putString("link_timetable", link + "/missing").commit();
            RouteResult activity = open();
            assertMap(activity, "");

            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.server_error), shadowOf(dialog).getTitle());
            RouteListFragment list = page(activity, RouteListFragment.class);
            // After the failure the list has no adapter; only the dialog offers a way on.
            assertNull(list.list.getAdapter());

            // The good link is restored before Retry is pressed, so the retried request succeeds
            // and the list fills with server-style names.
            prefs().edit().putString("link_timetable", link).commit();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            loadedList(activity);
            assertEquals(7, list.list.getAdapter().getCount());
            assertEquals("New Delhi (NDLS)|10:05|DST|0 m|1447 Kms|PF -|", row(list, 6));
        } finally {
            server.stop();
        }
    }

    @Test
    public void trainTheDataLacksGetsTheServerError() throws Exception {
        RailwayServer server = TestSupport.startServer();
        try {
            // A train missing from the data also ends in the server-error dialog and leaves the
            // list empty.
            prefs().edit().putString("traincode", "Nowhere Express - 99999").commit();
            // The activity is built directly here because open() would overwrite "traincode" with
            // TRAIN.
            RouteResult activity = Robolectric.buildActivity(RouteResult.class).setup().get();
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(activity.getString(R.string.server_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(page(activity, RouteListFragment.class).list.getAdapter());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noNetworkAsksToConnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi network info leaves the device with no
        // connection, so no server is started for this test.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        RouteResult activity = open();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_connect_internet), shadowOf(dialog).getMessage());
        assertNull(page(activity, RouteListFragment.class).list.getAdapter());
        // The negative button of the connect prompt closes RouteResult; waitFor lets the posted
        // finish run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
    }
}
