/*
 * Robolectric tests for the cancelled-trains screen, which gets the day's cancellations from the
 * railway server and lists them. The first test starts the server with three cancellation lines,
 * two for today and one for tomorrow. It opens the screen from the home tile and checks the title,
 * the date heading, the rows and the route button. The second covers failure: a stopped server
 * brings a retry dialog and no network brings a connect dialog, and the negative button of either
 * closes the screen.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import railwayserver.RailwayServer;

@RunWith(RobolectricTestRunner.class)
public class CancelledTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Traincancelled_pager open() {
        return Robolectric.buildActivity(Traincancelled_pager.class).setup().get();
    }

    /** On a German-language device: the form's date still names the month in English. */
    @Test
    @Config(qualifiers = "de")
    public void cancelledTileListsTodaysCancelledTrainsAndRouteOpensRouteResult() throws Exception {
        LocalDate today = LocalDate.now();
        // Each string is one cancellation: keyword, ISO date, train number; tomorrow's 12951
        // checks that only today's trains are listed.
        RailwayServer server = TestSupport.startServer("cancelled " + today + " 12301", "cancelled " + today + " 12963",
                "cancelled " + today.plusDays(1) + " 12951");
        try {
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            home.findViewById(R.id.ll_traincancelled).performClick();
            Intent tile = Shadows.shadowOf(home).getNextStartedActivity();
            Traincancelled_pager page = Robolectric.buildActivity(Traincancelled_pager.class, tile).setup().get();
            assertEquals("Cancelled Trains", page.getSupportActionBar().getTitle().toString());

            ListView list = page.findViewById(R.id.list);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            // The pattern dd-MMM-yyyy with Locale.ENGLISH matches how the screen writes the date.
            assertEquals("Fully Cancelled Trains on " + today.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)),
                    text(page.getWindow().getDecorView(), R.id.title));
            assertEquals(2, list.getAdapter().getCount());
            // getView with a null convertView inflates a fresh row, so it can be read without
            // laying out the list.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("12963 (Mewar Express)|NZM|UDZ|19:00", text(row, R.id.trainNumber) + "|" + text(row, R.id.Source)
                    + "|" + text(row, R.id.Destination) + "|" + text(row, R.id.starttime));

            row.findViewById(R.id.route).performClick();
            Intent next = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(RouteResult.class.getName(), next.getComponent().getClassName());
            // The route click leaves the train in preferences in the same 'name - number' shape
            // that getTrainname returns.
            assertEquals("Mewar Express - 12963", page.getSharedPreferences("com.galderex.livetrainstatus", 0)
                    .getString("traincode", null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failingServerOffersRetryAndNoNetworkAsksToConnect() throws Exception {
        // A server started and stopped at once leaves the screen nothing to connect to.
        TestSupport.startServer().stop();
        Traincancelled_pager page = open();
        // The failure dialog appears later, so the test polls for it.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Error", Shadows.shadowOf(retry).getTitle().toString());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(page::isFinishing);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both marked disconnected, so the screen finds no network before
        // making any request.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            Shadows.shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Traincancelled_pager offline = open();
        // No waiting here: the no-network dialog is already showing once setup returns.
        AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(connect).getMessage().toString().startsWith("Unable to reach network"));
        connect.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(offline::isFinishing);
    }
}
