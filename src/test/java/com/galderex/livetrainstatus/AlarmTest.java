/*
 * Robolectric tests for the station alarm screen, driven the way a user reaches it: from the home
 * tile, then the station field, the distance seekbar and the set button. open builds the screen
 * from the intent the home tile queues. set types a station, moves the seekbar, clicks set and
 * drains the main looper, so toasts and dialogs exist before the asserts. The tests cover the
 * permission request, station suggestions, input warnings and stored alarms. They also check the
 * notifications that follow simulated locations, read through the shadow location and notification
 * managers.
 */
package com.galderex.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private galderex_AlarmActivity activity;
    private AutoCompleteTextView station;
    private SeekBar seekbar;

    /** Opens the alarm screen from the home tile and waits for the station list. */
    private void open(boolean granted) {
        // Granting before the screen starts means it already holds the permission; with false, the
        // first set click should ask for it instead.
        if (granted) {
            Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_setalarm).performClick();
        // Uses the intent the tile click queued, so the alarm screen starts with whatever extras
        // the home screen sets.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(galderex_AlarmActivity.class, intent).setup().get();
        station = activity.findViewById(R.id.station_name);
        seekbar = activity.findViewById(R.id.distance_seekbar);
        // The adapter appears only once the station list has loaded, so tests wait for it before
        // typing.
        TestSupport.waitFor(() -> station.getAdapter() != null);
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private ShadowLocationManager locations() {
        return Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    private void set(String name, int kms) {
        station.setText(name);
        seekbar.setProgress(kms);
        activity.findViewById(R.id.set_alarm).performClick();
        // Runs posted main-thread work, so the toast, dialog or permission request caused by the
        // click exists before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    private Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void setWithoutPermissionAsksForItAndTheAnswerSetsFlag() {
        open(false);
        assertFalse(activity.flag);
        set("New Delhi - NDLS", 3);
        // Without the permission, set stops at the request and shows no toast; answering it with
        // PERMISSION_GRANTED is what turns flag on.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.flag);
    }

    @Test
    public void twoLettersSuggestStations() {
        open(true);
        station.setText("Ko");
        ListAdapter adapter = station.getAdapter();
        // Filtering finishes later, so the count is polled; the test expects exactly one match for
        // these two letters.
        TestSupport.waitFor(() -> adapter.getCount() == 1);
        assertEquals("Kota Junction - KOTA", adapter.getItem(0));
    }

    @Test
    public void setWarnsOfMissingStationDistanceAndLocation() {
        open(true);
        set("", 3);
        assertEquals(activity.getString(R.string.toast_select_station), ShadowToast.getTextOfLatestToast());
        set("New Delhi", 3);
        assertEquals(activity.getString(R.string.toast_select_station_list), ShadowToast.getTextOfLatestToast());
        set("New Delhi - NDLS", 0);
        assertEquals(activity.getString(R.string.toast_select_distance), ShadowToast.getTextOfLatestToast());

        // With both providers off, set shows a dialog titled with the location-disabled string
        // instead of a toast.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        set("New Delhi - NDLS", 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.location_service_disabled),
                Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void eachAlarmIsStoredAndNotifiesInsideItsOwnRadiusOnly() {
        open(true);
        set("New Delhi - NDLS", 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm has been set successfully"));
        assertEquals("", station.getText().toString());
        // A successful set clears the field and puts the seekbar back to 5.
        assertEquals(5, seekbar.getProgress());
        set("Kota Junction - KOTA", 10);
        galderex_Alarm_SQLite alarms = new galderex_Alarm_SQLite(activity);
        // Read in insertion order, so the first row is the New Delhi alarm with its 3 km radius
        // and that station's coordinates.
        Cursor row = alarms.getReadableDatabase().rawQuery("SELECT station, kms, lat, lng FROM alarm ORDER BY rowid", null);
        assertTrue(row.moveToFirst());
        assertEquals("New Delhi - NDLS|3|28.643|77.2194",
                row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
        assertEquals(2, row.getCount());
        row.close();
        alarms.close();
        // With no last known location each alarm asked for updates; once set, only the geofences are watched.
        assertEquals(1, locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // Hazrat Nizamuddin, some 7 km from New Delhi: outside
        locations().simulateLocation(at(28.5882, 77.2536));
        // Each simulated fix needs a looper pass before started services are checked.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app()).getNextStartedService());
        // about 2 km from New Delhi: inside its fence, far from Kota's
        locations().simulateLocation(at(28.6600, 77.2250));
        ShadowLooper.idleMainLooper();
        Intent entered = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), entered.getComponent().getClassName());
        assertEquals("New Delhi - NDLS", entered.getStringExtra("station"));
        // Only one service start was queued, so the Kota alarm did not fire for this position.
        assertNull(Shadows.shadowOf(app()).getNextStartedService());
        // Robolectric only records started services, so the service is built here and its handler
        // called directly.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, entered).create().get()
                .onHandleIntent(entered);
        List<Notification> notifications = Shadows.shadowOf((NotificationManager) app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The text carries the radius and the station stored with the alarm that fired.
        assertEquals("You are within 3 km of New Delhi - NDLS station.",
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
