package com.galderex.livetrainstatus;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Runs when a station alarm's geofence is entered: tells the user the station is near, from the
 * extras AlarmSet_Tab1 put on the geofence's intent ("station", "kms", "uuid").
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String CHANNEL_ID = "station_alarm";

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (GeofencingEvent.fromIntent(intent).getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.set_alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.alert_logo)
                .setContentTitle(getString(R.string.set_alarm))
                .setContentText(getString(R.string.msg_alarm_station_near,
                        intent.getStringExtra("kms"), intent.getStringExtra("station")))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        manager.notify(intent.getStringExtra("uuid").hashCode(), notification.build());
    }
}
