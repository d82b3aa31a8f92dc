/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), because its client needs
 * the Play services app, which is not here.
 * Its plain view draws no controls, so the setting is only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
