// Stand-in for Google Maps' MarkerOptions (a map renderer, whose served build is androidx based and
// cannot be used with the app's support-library fragments).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private String title, snippet;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Dropped; Maps requires and keeps it.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
