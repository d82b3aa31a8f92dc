/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), because its client needs
 * the Play services app, which is not here.
 * It keeps what is put on the map and draws it plainly: each polyline in its colour and width,
 * each marker as a dot with its title, fitted to the area of the last camera move.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    /** The view showing this map, set by SupportMapFragment; redrawn on every change. */
    View view;

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    /** Moves at once: this stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
    }

    /** The markers added, in order (for reading the map back). */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** The polylines added, in order (for reading the map back). */
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    private void redraw() {
        if (view != null) view.invalidate();
    }

    void draw(Canvas canvas, int width, int height) {
        if (camera == null) return;
        LatLng sw = camera.bounds.southwest;
        LatLng ne = camera.bounds.northeast;
        // One scale for both axes, so the area fits inside the padding and keeps its shape.
        final double scale = Math.min((width - 2 * camera.padding) / Math.max(ne.longitude - sw.longitude, 0.01),
                (height - 2 * camera.padding) / Math.max(ne.latitude - sw.latitude, 0.01));
        double midLng = (sw.longitude + ne.longitude) / 2;
        double midLat = (sw.latitude + ne.latitude) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (PolylineOptions line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(x(a, midLng, scale, width), y(a, midLat, scale, height),
                        x(b, midLng, scale, width), y(b, midLat, scale, height), paint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        for (MarkerOptions marker : markers) {
            float x = x(marker.getPosition(), midLng, scale, width);
            float y = y(marker.getPosition(), midLat, scale, height);
            canvas.drawCircle(x, y, 8, paint);
            canvas.drawText(marker.getTitle(), x + 12, y + 8, paint);
        }
    }

    private static float x(LatLng point, double midLng, double scale, int width) {
        return (float) (width / 2.0 + (point.longitude - midLng) * scale);
    }

    private static float y(LatLng point, double midLat, double scale, int height) {
        return (float) (height / 2.0 - (point.latitude - midLat) * scale);
    }
}
