/*
 * Turns geofence entry events into notifications. The event is parsed from the intent, and each
 * fence's request id is looked up in the alarm table. A row that is found supplies the distance
 * and station for the message. IntentService runs onHandleIntent on a worker thread, so these
 * database reads stay off the main thread.
 */
package com.galderex.livetrainstatus;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

/**
 * Runs when station alarms' geofences are entered: for each fence entered, tells the user its
 * station is near, with the station and km AlarmSet_Tab1 stored in galderex_Alarm_SQLite under the
 * fence's request id (its uuid).
 */
public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * One channel holds every station alarm notification; on Android O and later it must exist
     * before notify is called.
     */
    private static final String CHANNEL_ID = "station_alarm";

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Exit and dwell transitions end here without a notification.
        if (event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }
        List<Geofence> entered = event.getTriggeringGeofences();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps that channel, so this runs each
            // time without adding a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.set_alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        galderex_Alarm_SQLite alarms = new galderex_Alarm_SQLite(this);
        SQLiteDatabase db = alarms.getReadableDatabase();
        for (Geofence geofence : entered) {
            String uuid = geofence.getRequestId();
            Cursor alarm = db.rawQuery("SELECT station, kms FROM " + galderex_Alarm_SQLite.TABLE_ALARM
                    + " WHERE uuid = ?", new String[]{uuid});
            // A fence whose alarm row is missing (for example, deleted since it was registered)
            // gives no notification.
            if (alarm.moveToFirst()) {
                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.alert_logo)
                        .setContentTitle(getString(R.string.set_alarm))
                        .setContentText(getString(R.string.msg_alarm_station_near,
                                alarm.getString(1), alarm.getString(0)))
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);
                // The id comes from the uuid, so a fence entered again replaces its earlier
                // notification instead of adding one.
                manager.notify(uuid.hashCode(), notification.build());
            }
            // Each cursor is closed inside the loop, so one fence's cursor is never left open
            // while the next is queried.
            alarm.close();
        }
        alarms.close();
    }
}
