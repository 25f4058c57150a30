/*
 * Shows the user's favorite stations as a list, taken from the shared LoadStations.stationList and
 * filtered by the keys of the "favs" preferences. The list is rebuilt on every resume, so
 * favorites changed on other screens show up on return. While the screen is resumed and location
 * is permitted, each fix updates every favorite's distance and bearing through
 * SingleStation.setDistanceAndBearing, and the rows are redrawn. The static station list is saved
 * with the instance state and restored only when it has been lost, so the favorites can be rebuilt
 * after the process is recreated.
 */
package no.meldanix.kystverketapp;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the stations of LoadStations.stationList whose ids are keys of the "favs" preferences,
 * with distance and bearing from the device once a location is known. Tapping one loads it and
 * opens SingleStation, as the map's info window does.
 */
public class FavoriteStations extends ListActivity implements ResultsListener, LocationListener {
    /**
     * Backs the adapter, which keeps this same object, so it is cleared and refilled in place and
     * never replaced.
     */
    private final ArrayList<Station> favoritesList = new ArrayList<>();
    private AdapterFavoritesList adapter;
    /**
     * These two stay null unless permission was granted in onCreate; onResume and onPause treat a
     * null manager as the signal to skip all location work.
     */
    private LocationManager locationManager;
    private String provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        adapter = new AdapterFavoritesList(this, favoritesList);
        setListAdapter(adapter);

        // Location is used as in SingleStation: only on API 23+ with fine location granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Passing false lets getBestProvider choose a provider even if it is currently
            // disabled.
            provider = locationManager.getBestProvider(new Criteria(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling first means the location below is applied to the current favorites and not to
        // a stale list.
        fillData();
        if (locationManager != null) {
            // The last known fix sets distances straight away, before the first update arrives.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
            // Updates arrive at most once per 1000 ms and only after 10 m of movement; onPause
            // removes them again.
            locationManager.requestLocationUpdates(provider, 1000, 10, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The static list is gone if the process dies, so it is saved here for
        // onRestoreInstanceState.
        outState.putSerializable("SiteList", LoadStations.stationList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and before onResume, so fillData sees the restored list; a list
        // already loaded is never overwritten.
        if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
            LoadStations.stationList = (ArrayList<Station>) savedInstanceState.getSerializable("SiteList");
        }
    }

    /**
     * Rebuilds the list from the station list, so stars set or cleared elsewhere show on return.
     */
    private void fillData() {
        favoritesList.clear();
        if (LoadStations.stationList != null) {
            for (Station station : LoadStations.stationList) {
                // A station counts as a favorite when its id, as a string, is a key in "favs"; the
                // stored value is never read.
                if (getSharedPreferences("favs", MODE_PRIVATE).contains(String.valueOf(station.getId()))) {
                    favoritesList.add(station);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Starts loading the tapped favorite's details with this activity as context; the result
        // arrives in onLoadSiteDetailsSucceeded.
        MapActivity.OpenSiteDetails(this, favoritesList.get(position));
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String result) {
        // Once the details have loaded, the loaded station is shown on its own screen.
        MapActivity.showLoadedStation(this);
    }

    @Override
    public void onLoadSitesSucceeded(String result) {
    }

    @Override
    public void onHistorySucceeded(String result) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every favorite gets its distance and bearing from the new fix, and all rows are redrawn
        // once at the end.
        for (Station station : favoritesList) {
            SingleStation.setDistanceAndBearing(station, location, this);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Hides the entries that lead to this screen or act on the map; the other items stay
        // visible.
        menu.findItem(R.id.show_favorites).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.mapOption).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_map:
                startActivity(new Intent(this, MapActivity.class));
                return true;
            case R.id.preferences:
                startActivity(new Intent(this, EditPreferences.class));
                return true;
            default:
                // Any other item falls through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
