package com.google.android.gms.maps.model; public class BitmapDescriptorFactory { public static BitmapDescriptor fromResource(int r) { return new BitmapDescriptor(); } }
