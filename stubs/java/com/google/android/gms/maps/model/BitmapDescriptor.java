// Stand-in for the Google Maps SDK, which needs Google Play services and a map renderer at run time.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
