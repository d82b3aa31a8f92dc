package com.google.android.gms.common.api;
public class GoogleApiClient { public interface ConnectionCallbacks { void onConnected(android.os.Bundle b); void onConnectionSuspended(int i); } public interface OnConnectionFailedListener { void onConnectionFailed(com.google.android.gms.common.ConnectionResult r); }
 public void connect() {}
 public static class Builder { public Builder(android.content.Context c) {} public Builder addApi(Object a) { return this; } public Builder addConnectionCallbacks(ConnectionCallbacks c) { return this; } public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; } public GoogleApiClient build() { return new GoogleApiClient(); } } }
