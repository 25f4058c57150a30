// Stand-in for the Maps clustering library, which needs Google Play services and a map renderer at run time.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
