/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), because its client needs
 * the Play services app, which is not here.
 * A camera move: the area to show, with padding in pixels around it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
