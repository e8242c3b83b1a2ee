// Stand-in for Google Maps' CameraUpdate (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). It holds the camera it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
