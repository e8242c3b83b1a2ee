// Stand-in for Google Maps' OnMapReadyCallback (a map renderer, whose served build is androidx
// based and cannot be used with the app's support-library fragments).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
