/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the Play
 * services client library is not in any registry here and the device's Play services are not
 * rebuilt, so its location APIs run in the app on the device's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    /**
     * Takes LocationManager's updates from the given providers on the main thread.
     */
    abstract static class Updates implements android.location.LocationListener {

        void listen(Context context, long minTime, String... providers) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, minTime, 0, this, Looper.getMainLooper());
            }
        }

        @Override
        public abstract void onLocationChanged(Location location);

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
