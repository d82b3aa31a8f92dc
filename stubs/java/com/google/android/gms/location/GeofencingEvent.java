/*
 * Stand-in for Google Play services' GeofencingEvent (com.google.android.gms.location): the Play
 * services client library is not in any registry here. It reads the intent the stand-in
 * GeofencingApi sends when a geofence is entered. The called members only.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";

    private final int transition;

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    /**
     * The transition the intent was sent for, or -1 if it was not sent for one.
     */
    public int getGeofenceTransition() {
        return transition;
    }
}
