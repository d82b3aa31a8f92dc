/*
 * Stand-in for Google Play services' GeofencingEvent (com.google.android.gms.location): the Play
 * services client library is not in any registry here. It reads the intent the stand-in
 * GeofencingApi sends when a geofence is entered: the transition, and the request id of the
 * geofence entered. The called members only.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";

    private final int transition;
    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        List<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                triggering.add(new Geofence.Builder().setRequestId(requestId).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    /**
     * The transition the intent was sent for, or -1 if it was not sent for one.
     */
    public int getGeofenceTransition() {
        return transition;
    }

    /**
     * The geofences whose transition the intent was sent for, by request id only.
     */
    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
