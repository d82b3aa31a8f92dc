/*
 * Stand-in for Google Play services' GeofencingApi (com.google.android.gms.location), an interface
 * there, a class here: the Play services client library is not in any registry here and the
 * device's Play services are not rebuilt. It keeps the app's geofences, watches LocationManager's
 * GPS and network updates and, when a location falls inside a geofence the device was not inside,
 * sends the geofence's PendingIntent with the entry and the geofence's request id for
 * GeofencingEvent to read. The called members only.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingApi {

    private static class Watch {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final boolean initialEnter;
        Boolean inside;

        Watch(Geofence geofence, PendingIntent pendingIntent, boolean initialEnter) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialEnter = initialEnter;
        }
    }

    /** The application whose LocationManager is watched; another one starts with no geofences. */
    private Context context;
    /** By request id: a geofence added again under its id replaces the one before. */
    private final Map<String, Watch> watches = new LinkedHashMap<>();

    private final LocationServices.Updates updates = new LocationServices.Updates() {
        @Override
        public void onLocationChanged(Location location) {
            for (Iterator<Watch> it = watches.values().iterator(); it.hasNext(); ) {
                Watch watch = it.next();
                if (watch.geofence.expired()) {
                    it.remove();
                    continue;
                }
                boolean inside = watch.geofence.contains(location);
                boolean entered = inside && (watch.inside == null ? watch.initialEnter : !watch.inside);
                watch.inside = inside;
                if (entered && (watch.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    try {
                        watch.pendingIntent.send(context, 0, new Intent()
                                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS,
                                        new ArrayList<>(Collections.singletonList(watch.geofence.requestId))));
                    } catch (PendingIntent.CanceledException e) {
                        it.remove();
                    }
                }
            }
        }
    };

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                              PendingIntent pendingIntent) {
        Context application = client.getContext().getApplicationContext();
        if (application != context) {
            updates.listen(application, 0, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
            context = application;
            watches.clear();
        }
        boolean initialEnter = (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
        for (Geofence geofence : request.geofences) {
            watches.put(geofence.requestId, new Watch(geofence, pendingIntent, initialEnter));
        }
        return new PendingResult<>(new Status(ConnectionResult.SUCCESS, null));
    }
}
