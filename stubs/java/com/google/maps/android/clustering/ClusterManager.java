// Stand-in for the Maps clustering library, which needs Google Play services and a map renderer at run time.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Groups items by grid cell at the camera zoom; the renderer draws a marker per group. */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markerCollection;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        markerCollection = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The library's setRenderer ends by reclustering. This one only removes the old renderer's
     * markers, so the new renderer shows nothing until cluster() runs again.
     */
    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        renderer.onClustersChanged(Set.of());
        renderer = newRenderer;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    /**
     * This clusters synchronously on the caller's thread, unlike the library, which clusters in
     * the background. A cell is 36000/(256·2^zoom) degrees wide, which gives 140.625 at zoom 0 and
     * about 0.137 at zoom 10.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = 100 * 360 / (256 * Math.pow(2, clusteredZoom));
        Map<List<Double>, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            List<Double> key = List.of(Math.floor(p.latitude / cell), Math.floor(p.longitude / cell));
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        cells.values().forEach(group -> clusters.add(new Group<>(group)));
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraMove() {
        // The zoom stays NaN until the first cluster(), so camera moves before that do nothing.
        if (!Float.isNaN(clusteredZoom) && map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    /** The items of one grid cell, at their mean position. */
    private record Group<T extends ClusterItem>(List<T> getItems) implements Cluster<T> {
        public LatLng getPosition() {
            return new LatLng(getItems.stream().mapToDouble(i -> i.getPosition().latitude).average().orElse(0),
                    getItems.stream().mapToDouble(i -> i.getPosition().longitude).average().orElse(0));
        }

        public int getSize() {
            return getItems.size();
        }
    }
}
