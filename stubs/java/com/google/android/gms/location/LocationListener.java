package com.google.android.gms.location; public interface LocationListener { void onLocationChanged(android.location.Location l); }
