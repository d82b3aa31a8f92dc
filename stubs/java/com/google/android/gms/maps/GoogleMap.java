package com.google.android.gms.maps;
import com.google.android.gms.maps.model.*;
public class GoogleMap { public static final int MAP_TYPE_NORMAL = 1; public void setMapType(int t) {} public void moveCamera(CameraUpdate u) {} public void animateCamera(CameraUpdate u) {} public UiSettings getUiSettings() { return new UiSettings(); } public void addMarker(MarkerOptions m) {} public void addPolyline(PolylineOptions p) {} }
