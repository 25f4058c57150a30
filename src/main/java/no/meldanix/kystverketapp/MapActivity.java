package no.meldanix.kystverketapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows every station in LoadStations.stationList as a clustered marker. Tapping a marker's info
 * window loads that station's details and then opens SingleStation.
 */
public class MapActivity extends FragmentActivity implements ResultsListener, OnMapReadyCallback {
	
	/**
	 * Default camera centre and zoom, used only until onPause has stored a camera position in
	 * shared preferences.
	 */
	private final double norLat = 60.907;
	private final double norLon = 8.182;
	private final int norZoom = 6
	;
	private GoogleMap mMap;
	private ClusterManager<Place> mClusterManager;
	private Cluster<Place> clickedCluster;
	private Place clickedPlace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		// Obtain the SupportMapFragment and get notified when the map is ready to be used.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map is delivered later to onMapReady. Until then mMap is null, and onResume and
		// onPause skip all map work.
		mapFragment.getMapAsync(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// if location permission is granted, show the location button and the user position on the map
		if (mMap != null) {
			// checkSelfPermission exists only from API 23, so the location layer is switched on
			// only on those versions.
			if (Build.VERSION.SDK_INT >= 23) {
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mMap.setMyLocationEnabled(true);
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the station list in the bundle so it can be restored if the static list has been
		// lost.
		outState.putSerializable("SiteList", LoadStations.stationList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The static list wins while it still holds stations; the bundle copy is used only when it
		// is null or empty.
		if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
			LoadStations.stationList = (ArrayList<Station>)
					savedInstanceState.getSerializable("SiteList");
		}
	}
	
	@Override
	public void onMapReady(GoogleMap mMap) {
		this.mMap = mMap;
		setUpMap();
	}
	
	private void setUpMap() {
		if (mMap == null) return;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// set map type
		String mapType = prefs.getString("mapOption", "mapView");
		// Any other stored value leaves the map type unchanged.
		if (mapType.equals("satelliteView")) {
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (mapType.equals("mapView")) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		
		// set initial map position using stored values or default values
		double zLat = prefs.getFloat("latStart", (float) norLat);
		double zLon = prefs.getFloat("lonStart", (float) norLon);
		// The zoom is truncated to a whole level, so a stored 7.8 comes back as 7.
		int zZoom = (int) prefs.getFloat("zoomStart", norZoom);
		LatLng viewCenter = new LatLng(zLat, zLon);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(viewCenter, zZoom));
		
		setUpClusterer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mMap != null) {
			// store camera centre and zoom level in shared preferences
			LatLng mCenter = mMap.getCameraPosition().target;
			float mZoom = mMap.getCameraPosition().zoom;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("latStart", (float) mCenter.latitude);
			editor.putFloat("lonStart", (float) mCenter.longitude);
			editor.putFloat("zoomStart", mZoom);
			editor.apply();
			
			if (Build.VERSION.SDK_INT >= 23) {
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// Turned off while paused; onResume turns it on again when permission is still
					// granted.
					mMap.setMyLocationEnabled(false);
				}
			}
		}
	}
	
	boolean isGoogleMapsInstalled() {
		boolean installed = false;
		try {
			// NameNotFoundException means the package is not installed.
			this.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			installed = true;
		}
		catch(PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Draws markers on the map. Handles clicking on marker icons and clusters.
	 * Shows info window when clicking on a marker icon. Clicking on the info window takes
	 * user to the SingleStation activity.
	 */
	private void setUpClusterer() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mMap.setMyLocationEnabled(true);
			}
		}
		mMap.getUiSettings().setZoomControlsEnabled(false);
		
		// Initialize the manager with the context and the map.
		mClusterManager = new ClusterManager<Place>(this, mMap);
		// The cluster manager needs these map events to recluster and to call the per-item
		// listeners set below.
		mMap.setOnMarkerClickListener(mClusterManager);
		mMap.setOnCameraMoveListener(mClusterManager);
		mMap.setOnInfoWindowClickListener(mClusterManager);

		// Set custom info window adapter
		mClusterManager.setRenderer(new MyIconRenderer());
		// The map hands info windows to the marker manager, which passes markers in the item
		// collection on to CustomInfoWindow.
		mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoWindow());
		
		mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Place>() {
			public boolean onClusterClick(final Cluster<Place> cluster) {
				// Zoom in two levels
				LatLng cPosition = cluster.getPosition();
				// The zoom is truncated before adding, e.g. 6.7 becomes 8.
				int cZoom = (int) mMap.getCameraPosition().zoom + 2;
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cPosition, cZoom));
				// Since we have handled the click event we just return true:
				return true;
			}
		});
		
		mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Place>() {
			public boolean onClusterItemClick(final Place place) {
				// CustomInfoWindow reads its title from this field, so it must be set before the
				// info window is drawn.
				clickedPlace = place;
				// Return false because we don't consume this event.
				// Returning true will not open the info window.
				return false;
			}
		});
		
		mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<Place>() {
			public void onClusterItemInfoWindowClick(Place item) {
				int siteId = item.getId();
				OpenSiteDetails(siteId);
			}
		});
		
		// Add data points
		addItems();
	}
	
	/** Open the site details page
	 * @param siteId
	 */
	private void OpenSiteDetails(int siteId) {
		// GetStationFromList returns null when the id is not in the list.
		OpenSiteDetails(this, GetStationFromList(siteId));
	}

	/** Loads the station's readings; the activity's onLoadSiteDetailsSucceeded opens it (also used by FavoriteStations) */
	static <A extends Activity & ResultsListener> void OpenSiteDetails(A activity, Station station) {
		if (Connectivity.haveInternet(activity)) {
			LoadSingleStation loadSingleStation = new LoadSingleStation(activity, station);
			loadSingleStation.setOnResultsListener(activity);
			LoadSingleStation.loadSiteDialog.show();
			loadSingleStation.execute();
		} else {
			Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_LONG).show();
		}
	}

	/** Gets a station object from the stationList, using the given id
	 * @param id
	 * @return null if the station does not exist in the list.
	 */
	private Station GetStationFromList(int id) {
		// Linear scan; the first station with a matching id is returned.
		for (Station station : LoadStations.stationList) {
			if (station.getId() == id) {
				return station;
			}
		}
		return null;
	}
	
	private void addItems() {
		// Default icon
		BitmapDescriptor defaultIcon = BitmapDescriptorFactory.defaultMarker();
		// Colored icon (Use any hue value from 0 to 360)
		BitmapDescriptor hue210 = BitmapDescriptorFactory.defaultMarker(210);
		
		// Clearing the map removes every marker, so all items are added again and reclustered to
		// redraw them.
		mMap.clear();
		mClusterManager.clearItems();
		for (Station station : LoadStations.stationList) {
			LatLng point = new LatLng(station.getLatitude(), station.getLongitude());
			String title = station.getName();
			// The Place id is later compared with station.getId() in GetStationFromList.
			Place place = new Place(point, title, station.getId(), defaultIcon);
			mClusterManager.addItem(place);
		}
		// Added items are not drawn until cluster() runs.
		mClusterManager.cluster();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		// hide 'show map' menu item, and 'refresh' menu item
		menu.findItem(R.id.show_map).setVisible(false);
		menu.findItem(R.id.refresh).setVisible(false);
		menu.findItem(R.id.mapOption).setVisible(true);
		
		// check (tick) selected map view using default values or stored shared preference
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String mapOption = sharedPref.getString("mapOption", "mapView");
		// If the stored value matches neither option, no item is ticked.
		if (mapOption.equals("mapView")) {
			menu.findItem(R.id.mapview).setChecked(true);
		} else if (mapOption.equals("satelliteView")) {
			menu.findItem(R.id.hybrid).setChecked(true);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(MapActivity.this);
		final SharedPreferences.Editor editor = sPref.edit();
		
		switch (item.getItemId()) {
		// if user selects map view, tick this option, and un-do previous choice of view
			case R.id.mapview: {
				if (item.isChecked()) item.setChecked(false);
				else item.setChecked(true);
				
				editor.putString("mapOption","mapView");
				editor.apply();
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				// Items are added again after each map type change.
				addItems();
				break;
			}
			case R.id.hybrid: {
				if (item.isChecked()) item.setChecked(false);
				else item.setChecked(true);
				
				editor.putString("mapOption","satelliteView");
				editor.apply();
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				addItems();
				return true;
			}
			// Opens the submenu only; it falls through to the final return true.
			case R.id.mapOption:{
				break;
			} case R.id.show_favorites:{
				Intent i = new Intent(MapActivity.this, FavoriteStations.class);
				startActivity(i);
				return true;
			}
			case R.id.preferences: {
				Intent i = new Intent(MapActivity.this,EditPreferences.class);
				startActivity(i);
				return true;
			} default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {
		/**
		 * A single view is inflated once and reused for every marker.
		 */
		private final View view = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

		@Override
		public View getInfoContents(Marker marker) {
			return view;
		}
		
		@Override
		public View getInfoWindow(Marker marker) {
			// The title comes from clickedPlace, not from the marker passed in.
			String stationName = clickedPlace.getName();
			TextView titleUi = view.findViewById(R.id.title);

			if (stationName != null) {
				SpannableString titleText = new SpannableString(stationName);
				titleUi.setText(titleText);
			} else {
				titleUi.setText("");
			}
			return null;
		}
	}
	
	@Override
	public void onLoadSitesSucceeded(String result) {
		// not implemented here
		// needs to be implemented because of ResultsListener
	}
	
	@Override
	public void onLoadSiteDetailsSucceeded(String result) {
		showLoadedStation(this);
	}

	/** Opens the loaded station (also used by FavoriteStations) */
	static void showLoadedStation(Activity context) {
		// SingleStation opens only when the loaded station has at least one instantaneous value.
		if (SingleStation.singleStation != null && SingleStation.singleStation.getInstantaneous() != null &&
				!SingleStation.singleStation.getInstantaneous().isEmpty()) {
			// prepare new intent to open SingleStation class
			Date now = new Date();
			SingleStation.singleStation.setTimeOfRefresh(now);
			
			Intent activityIntent = new Intent(context.getApplicationContext(), SingleStation.class);
			context.startActivity(activityIntent);
		} else {
			Toast.makeText(context,context.getString(R.string.no_stationinfo), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onHistorySucceeded(String result) {
		// not implemented here
		// needs to be implemented because of ResultsListener
	}
	
	/**
	 * Draws each item with the icon stored in its Place, replacing the default marker.
	 */
	private class MyIconRenderer extends DefaultClusterRenderer<Place> {
		public MyIconRenderer() {
			super(getApplicationContext(), mMap, mClusterManager);
		}
		
		@Override
		protected void onBeforeClusterItemRendered(Place item, MarkerOptions markerOptions) {
			markerOptions.icon(item.getIcon());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
