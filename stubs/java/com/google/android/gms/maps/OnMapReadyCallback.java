// Stand-in for the Google Maps SDK, which needs Google Play services and a map renderer at run time.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
