// Stand-in for Google Maps' CameraUpdate (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments). The stand-in map has no camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
