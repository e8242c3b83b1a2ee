// Stand-in for Google Maps' GoogleMap (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). It keeps what the app sets (map type,
// zoom controls, my-location layer, camera, markers) so that it can be read back, and shows each
// marker as a label on the fragment's plain map area.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private FrameLayout area;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;

    GoogleMap() {
    }

    /** Called by SupportMapFragment with its view; markers already added are shown on it. */
    void attach(FrameLayout area) {
        this.area = area;
        for (Marker marker : markers) {
            show(marker);
        }
    }

    /** The map is drawn as soon as it exists, so the callback runs once, on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Moves the camera at once (no animation); the last update wins. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /** The camera set by the last animateCamera, or null before any. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show(marker);
        return marker;
    }

    /** The markers added so far, in order. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    private void show(Marker marker) {
        if (area == null) {
            return;
        }
        TextView label = new TextView(area.getContext());
        label.setBackgroundColor(Color.WHITE);
        label.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
        label.setPadding(12, 6, 12, 6);
        label.setGravity(Gravity.CENTER);
        marker.setLabel(label);
        area.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
