// Stand-in for Google Maps' UiSettings (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). It only keeps the zoom-controls flag.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
