/*
 * Robolectric tests of StationStatusResult, a board of the trains at the station named in its
 * "src" extra. Each test starts a RailwayServer with its live facts, opens the board, and waits on
 * the main looper for the list adapter or an error dialog. The first test reads rows back as
 * pipe-joined text and follows a row's route button. The second test checks that Retry repeats a
 * failing fetch and that Cancel closes the screen.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import railwayserver.RailwayServer;

@RunWith(RobolectricTestRunner.class)
public class StationBoardTest {

    /**
     * The "src" extra uses the "Station name - CODE" form produced by the station search.
     */
    private static StationStatusResult open(String src) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationStatusResult.class);
        intent.putExtra("src", src);
        return Robolectric.buildActivity(StationStatusResult.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's train, scheduled, delay and expected arrival/departure, and platform. */
    private static String row(ListView list, int position) {
        // Each section joins an arrival and a departure value; a fresh row is built because the
        // convertView passed is null.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.trainNumber) + "|" + text(row, R.id.scheduled_arrival) + " " + text(row, R.id.scheduled_dep)
                + "|" + text(row, R.id.delay_arrival) + " " + text(row, R.id.delay_dep)
                + "|" + text(row, R.id.estimated_arrival) + " " + text(row, R.id.estimated_dep)
                + "|" + text(row, R.id.platformNo);
    }

    @Test
    public void boardListsTrainsAtStationAndRouteOpensRouteResult() throws Exception {
        // The facts apply to 12963 at KOTA only, and the delay of 15 is added to both the
        // scheduled arrival and the scheduled departure.
        RailwayServer server = TestSupport.startServer("platform 12963 KOTA 2", "delay 12963 KOTA 15");
        try {
            StationStatusResult kota = open("Kota Junction - KOTA");
            ListView list = kota.findViewById(R.id.list);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            // The title is searched for in the whole window's decor view rather than in the list.
            assertEquals("Trains at Kota Junction (KOTA)", text(kota.getWindow().getDecorView(), R.id.title));
            assertEquals(2, list.getAdapter().getCount());
            // Tracing row 0: 01:05 + 15 = 01:20 and 01:15 + 15 = 01:30, on platform 2. Row 1 has
            // no facts, so its delay is "0 0", its expected times equal the scheduled ones, and
            // its platform shows "-".
            assertEquals("12963 Mewar Express|01:05 01:15|15 15|01:20 01:30|2", row(list, 0));
            assertEquals("12951 Mumbai Rajdhani|03:55 04:05|0 0|03:55 04:05|-", row(list, 1));

            // The route button stores the train as "Mewar Express-12963", with no spaces around
            // the hyphen, then opens RouteResult.
            list.getAdapter().getView(0, null, list).findViewById(R.id.get_route).performClick();
            Intent next = Shadows.shadowOf(kota).getNextStartedActivity();
            assertEquals(RouteResult.class.getName(), next.getComponent().getClassName());
            assertEquals("Mewar Express-12963", kota.getSharedPreferences("com.galderex.livetrainstatus", 0)
                    .getString("traincode", null));

            StationStatusResult delhi = open("New Delhi - NDLS");
            ListView delhiList = delhi.findViewById(R.id.list);
            TestSupport.waitFor(() -> delhiList.getAdapter() != null);
            assertEquals("Trains at New Delhi (NDLS)", text(delhi.getWindow().getDecorView(), R.id.title));
            assertEquals(2, delhiList.getAdapter().getCount());
            // At a train's last stop the departure columns read "Destination" instead of a time,
            // in both the scheduled and the expected sections.
            assertEquals("12301 Howrah Rajdhani|10:05 Destination|0 0|10:05 Destination|-", row(delhiList, 1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failingServerOffersRetryAndCancelClosesScreen() throws Exception {
        // With no live facts and an unknown station code, the fetch fails and the screen shows a
        // dialog whose positive button reads "Retry".
        RailwayServer server = TestSupport.startServer();
        try {
            StationStatusResult activity = open("Nowhere - XXX");
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Retry", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

            // Retry fetches again, and fails again
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A new dialog, not the first one, shows that Retry sent another request which also
            // failed; the screen must stay open meanwhile.
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
            assertFalse(activity.isFinishing());
            // The negative button of the second dialog must close the screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.waitFor(activity::isFinishing);
        } finally {
            server.stop();
        }
    }
}
