// Stand-in for Google Maps' LatLng (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments).
package com.google.android.gms.maps.model;

public final class LatLng {

    /**
     * Unlike Maps, discarded.
     */
    public LatLng(double latitude, double longitude) {
    }
}
