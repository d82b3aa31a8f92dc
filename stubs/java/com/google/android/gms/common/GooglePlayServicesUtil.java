/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): the
 * Play services client library is not in any registry here. The location services of this
 * stand-in (com.google.android.gms.location) run on the device's LocationManager, so they are
 * always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
