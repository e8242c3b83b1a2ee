// Stand-in for Google Maps' CameraPosition (a map renderer, whose served build is androidx based
// and cannot be used with the app's support-library fragments). The stand-in map has no camera.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public static final class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        /**
         * Values are dropped; Maps keeps them.
         */
        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
