// Stand-in for Google Maps' GoogleMap (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). It draws nothing but each marker, as a
// label on the fragment's plain map area; map type, my-location layer and camera are not drawn.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    /**
     * Ignored; Maps switches the map type.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored; Maps throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * No-op; Maps animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show(marker);
        return marker;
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
