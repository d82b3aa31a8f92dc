/*
 * Stand-in for Google Play services' LocationListener (com.google.android.gms.location): the Play
 * services client library is not in any registry here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
