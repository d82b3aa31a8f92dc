package com.google.android.gms.maps.model; public class LatLng { public LatLng(double a, double b) {} }
