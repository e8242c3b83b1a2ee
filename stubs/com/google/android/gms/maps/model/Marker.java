// Stand-in for Google Maps' Marker (a map renderer, whose served build is androidx based and cannot
// be used with the app's support-library fragments). On the stand-in map a marker is a label with
// its title; its info window adds the snippet below the title.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {

    private final String title, snippet;
    private boolean infoWindowShown;
    private TextView label;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    /** Used by the stand-in GoogleMap: the label that draws this marker on the map area. */
    public void setLabel(TextView label) {
        this.label = label;
        update();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        update();
    }

    private void update() {
        if (label != null) {
            String text = title == null ? "" : title;
            if (infoWindowShown && snippet != null) {
                text = text + "\n" + snippet;
            }
            label.setText(text);
        }
    }
}
