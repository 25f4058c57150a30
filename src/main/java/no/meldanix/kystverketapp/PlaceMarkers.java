/*
 * Adds one marker per entry of LoadStations.stationList, building each MarkerOptions in
 * AsyncTask's background doInBackground and adding it to the map in onProgressUpdate on the UI
 * thread; nothing is returned and onPostExecute does nothing.
 */
package no.meldanix.kystverketapp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class PlaceMarkers extends AsyncTask<Void, MarkerOptions, Void> {
	private final Context mContext;
	private final GoogleMap mMap;

	public PlaceMarkers(Context context, GoogleMap googleMap) {
		super();
		mContext = context;
		mMap = googleMap;
	}

	@Override
	protected Void doInBackground(Void... params) {
		BitmapDescriptor hue210 = BitmapDescriptorFactory
				.defaultMarker(210);
		MarkerOptions markerOptions;
		for (Station station : LoadStations.stationList) {
			LatLng latLng = new LatLng(station.getLatitude(),
					station.getLongitude());
			markerOptions = new MarkerOptions().position(latLng)
					.title(station.getName()).icon(hue210);
			// Each publishProgress call carries exactly one MarkerOptions, so onProgressUpdate
			// reads only marker[0]; GoogleMap calls belong on the UI thread.
			publishProgress(markerOptions);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(MarkerOptions... marker) {
		mMap.addMarker(marker[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
