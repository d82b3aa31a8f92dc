/*
 * Stand-in for Google Play services' Geofence (com.google.android.gms.location): the Play services
 * client library is not in any registry here and the device's Play services are not rebuilt. A
 * circle around a place, watched by the stand-in GeofencingApi. The called members only.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.SystemClock;

public class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final long NEVER_EXPIRE = -1;

    final String requestId;
    final int transitionTypes;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expiresAt;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        transitionTypes = builder.transitionTypes;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        expiresAt = builder.duration == NEVER_EXPIRE ? Long.MAX_VALUE
                : SystemClock.elapsedRealtime() + builder.duration;
    }

    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    boolean expired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }

    public static class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius;
        private long duration;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * The circle's centre, and its radius in metres.
         */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * Milliseconds the geofence lasts, or NEVER_EXPIRE.
         */
        public Builder setExpirationDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
