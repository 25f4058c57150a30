// Stand-in for the Google Maps SDK, which needs Google Play services and a map renderer at run time.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;
import java.util.function.Function;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> owner;
    private final Function<Marker, View> infoWindow;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Stand-in only, for GoogleMap.addMarker: owner lists the map's markers; infoWindow gives a view. */
    public Marker(MarkerOptions options, List<Marker> owner, Function<Marker, View> infoWindow) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.owner = owner;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        hideInfoWindow();
        owner.remove(this);
    }

    public void showInfoWindow() {
        if (owner.contains(this)) {
            infoWindowView = infoWindow.apply(this);
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Stand-in only: the adapter's view shown as info window (null if none). */
    public View getInfoWindowView() {
        return infoWindowView;
    }
}
