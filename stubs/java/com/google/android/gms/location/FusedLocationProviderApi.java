/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location),
 * an interface there, a class here: the Play services client library is not in any registry here
 * and the device's Play services are not rebuilt. It fuses LocationManager's GPS and network
 * providers. The called members only.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** The LocationManager listener that hands updates on to each app listener. */
    private final Map<LocationListener, LocationServices.Updates> requests = new HashMap<>();

    /**
     * The newer of the GPS and network providers' last known locations, or null if neither has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(
                android.content.Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Hands LocationManager's updates on to the listener, from GPS and the network for
     * PRIORITY_HIGH_ACCURACY, else from the network alone, at most one per fastest interval. A
     * listener asked for again gets the new request in place of the old one.
     */
    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                       final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationServices.Updates updates = new LocationServices.Updates() {
            private long handedOn = -1;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (handedOn < 0 || now - handedOn >= request.fastestInterval) {
                    handedOn = now;
                    listener.onLocationChanged(location);
                }
            }
        };
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            updates.listen(client.getContext(), request.interval, LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER);
        } else {
            updates.listen(client.getContext(), request.interval, LocationManager.NETWORK_PROVIDER);
        }
        requests.put(listener, updates);
    }

    /**
     * Stops handing updates on to the listener.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.Updates updates = requests.remove(listener);
        if (updates != null) {
            ((LocationManager) client.getContext().getSystemService(android.content.Context.LOCATION_SERVICE))
                    .removeUpdates(updates);
        }
    }
}
