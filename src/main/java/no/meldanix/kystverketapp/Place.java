/*
 * Immutable map cluster item whose position, name, integer id and icon are fixed at construction
 * and only read back; getPosition is the method ClusterItem needs for clustering.
 */
package no.meldanix.kystverketapp;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A ClusterItem representing a station on the map.
 */
public class Place implements ClusterItem {
	private final BitmapDescriptor mIcon;
	private final String mName;
	private final LatLng mPosition;
	private final int mId;
	
	/**
	 * MapActivity passes the station id here and later reads it back with getId to find the
	 * station record.
	 */
	public Place(LatLng location, String name, int id, BitmapDescriptor icon) {
		this.mName = name;
		this.mIcon = icon;
		this.mId = id;
		this.mPosition = location;
	}
	
	@Override
	public LatLng getPosition() {
		return mPosition;
	}
	
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
	
	public int getId() {
		return mId;
	}
	
	public String getName() {
		return mName;
	}
}
