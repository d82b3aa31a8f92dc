package com.google.android.gms.common; public class GooglePlayServicesUtil { public static int isGooglePlayServicesAvailable(android.content.Context c) { return 0; } }
