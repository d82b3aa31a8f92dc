/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): the Play
 * services client library is not in any registry here. The called members only.
 */
package com.google.android.gms.location;

public class LocationRequest {

    /**
     * The most exact fixes: the stand-in listens to GPS as well as the network.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;
    long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Milliseconds wanted between updates.
     */
    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Fewest milliseconds allowed between two updates handed on.
     */
    public LocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}
