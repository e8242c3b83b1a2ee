// Stand-in for Google Maps' UiSettings (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). No controls are drawn.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored, unlike Maps.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
