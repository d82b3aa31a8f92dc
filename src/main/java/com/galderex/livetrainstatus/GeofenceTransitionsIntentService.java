package com.galderex.livetrainstatus;
public class GeofenceTransitionsIntentService extends android.app.IntentService { public GeofenceTransitionsIntentService() { super("g"); } protected void onHandleIntent(android.content.Intent i) {} }
