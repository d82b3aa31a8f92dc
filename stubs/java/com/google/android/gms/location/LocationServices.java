package com.google.android.gms.location;
import com.google.android.gms.common.api.*;
public class LocationServices { public static final Object API = new Object();
 public static final Fused FusedLocationApi = new Fused(); public static final Geo GeofencingApi = new Geo();
 public static class Fused { public android.location.Location getLastLocation(GoogleApiClient c) { return null; } public void requestLocationUpdates(GoogleApiClient c, LocationRequest r, LocationListener l) {} }
 public static class Geo { public PendingResult<Status> addGeofences(GoogleApiClient c, GeofencingRequest r, android.app.PendingIntent p) { return new PendingResult<>(); } } }
