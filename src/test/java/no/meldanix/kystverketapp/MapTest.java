/*
 * Checks the map screen. Each station gets a marker, nearby markers cluster at low zoom, and
 * marker and info-window taps behave as expected. The map type and camera are taken from default
 * preferences and saved back to them. The my-location layer follows the lifecycle and the
 * permission, and the screen restores itself after recreation. Tests start the map through
 * AppDriver, reach its GoogleMap with AppDriver.map, and change preferences before the activity is
 * built, since the screen reads them when it is created. The static LoadStations.stationList is
 * the shared list the markers are placed from.
 */
package no.meldanix.kystverketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void tappingAMarkerShowsItsStationAndItsInfoWindowOpensTheStation() {
        MapActivity map = AppDriver.startMap();
        SingleStation station = AppDriver.openStation(map, "Skjærvær fyr");
        assertEquals("Skjærvær fyr", SingleStation.singleStation.getName());
        assertEquals(101, SingleStation.singleStation.getId());
        // Ten readings rows for this station, matching the list StationTest checks row by row.
        assertEquals(10, station.getListAdapter().getCount());
    }

    @Test
    public void anInfoWindowTapWithoutReadingsOrNetworkToastsAndOpensNothing() {
        MapActivity map = AppDriver.startMap();
        Marker marker = AppDriver.markerOf(map, "Ørnskjær fyr");
        // This station has no readings, so its info-window tap ends in a no_stationinfo toast
        // after the load; hence the wait.
        AppDriver.map(map).clickInfoWindow(marker);
        AppDriver.waitUntil(() -> context.getString(R.string.no_stationinfo).equals(AppDriver.latestToast()));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDriver.map(map).clickInfoWindow(AppDriver.markerOf(map, "Skjærvær fyr"));
        assertEquals(context.getString(R.string.no_internet), AppDriver.latestToast());
        // Without a network the second tap toasts at once, and neither tap started an activity.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void tappingAClusterZoomsInTwoLevelsOnIt() {
        // At zoom 2.5 three of the stations merge into one cluster, leaving two markers.
        prefs.edit().putFloat("zoomStart", 2.5f).commit();
        MapActivity map = AppDriver.startMap();
        GoogleMap googleMap = AppDriver.map(map);
        assertEquals(2, googleMap.getMarkers().size());
        // A cluster's marker is titled with its count, here 3.
        Marker cluster = googleMap.getMarkers().stream().filter(m -> "3".equals(m.getTitle())).findFirst().get();
        googleMap.clickMarker(cluster);
        // The stored zoom 2.5 is used as zoom 2, just as 7.8 becomes 7 in the next test. The tap
        // adds two levels: 2 + 2 = 4.
        assertEquals(4f, googleMap.getCameraPosition().zoom, 0);
        // The camera centres on the mean of the three clustered stations' positions.
        assertEquals((58.9512 + 62.9147 + 67.3065) / 3, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals((5.5034 + 6.8021 + 14.0712) / 3, googleMap.getCameraPosition().target.longitude, 1e-9);
        // A cluster tap zooms instead of opening an info window. At zoom 4 the cluster splits,
        // giving four markers.
        assertFalse(cluster.isInfoWindowShown());
        assertEquals(4, googleMap.getMarkers().size());
    }

    @Test
    public void mapTypeAndCameraComeFromPreferencesAndTheCameraIsStoredOnPause() {
        // All four camera and type preferences are written before the screen starts, as it reads
        // them when it is created.
        prefs.edit().putString("mapOption", "satelliteView").putFloat("latStart", 63f)
                .putFloat("lonStart", 10f).putFloat("zoomStart", 7.8f).commit();
        ActivityController<MapActivity> controller = AppDriver.startMapController();
        GoogleMap googleMap = AppDriver.map(controller.get());
        // "satelliteView" gives the hybrid type, not plain satellite.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        assertEquals(63, googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(10, googleMap.getCameraPosition().target.longitude, 1e-6);
        assertEquals(7f, googleMap.getCameraPosition().zoom, 0);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(65.5, 12.25), 8.5f));
        // Pausing writes the current camera back to latStart, lonStart and zoomStart. 65.5, 12.25
        // and 8.5 are binary fractions, so they survive float storage exactly and can be compared
        // with zero tolerance.
        controller.pause();
        assertEquals(65.5f, prefs.getFloat("latStart", 0), 0);
        assertEquals(12.25f, prefs.getFloat("lonStart", 0), 0);
        assertEquals(8.5f, prefs.getFloat("zoomStart", 0), 0);
    }

    @Test
    public void theMenuSetsAndStoresTheMapTypeAndOpensFavouritesAndPreferences() {
        MapActivity map = AppDriver.startMap();
        GoogleMap googleMap = AppDriver.map(map);
        Menu menu = new PopupMenu(map, map.getWindow().getDecorView()).getMenu();
        map.onCreateOptionsMenu(menu);
        // With no mapOption stored, the normal map item starts checked.
        assertTrue(menu.findItem(R.id.mapview).isChecked());
        assertFalse(menu.findItem(R.id.refresh).isVisible());
        assertFalse(menu.findItem(R.id.show_map).isVisible());

        shadowOf(map).clickMenuItem(R.id.hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        assertEquals("satelliteView", prefs.getString("mapOption", null));
        assertEquals(4, googleMap.getMarkers().size());
        // A fresh menu shows the check now follows the stored option.
        menu = new PopupMenu(map, map.getWindow().getDecorView()).getMenu();
        map.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.hybrid).isChecked());

        shadowOf(map).clickMenuItem(R.id.mapview);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
        assertEquals("mapView", prefs.getString("mapOption", null));
        assertEquals(4, googleMap.getMarkers().size());

        shadowOf(map).clickMenuItem(R.id.show_favorites);
        AppDriver.next(map, FavoriteStations.class);
        shadowOf(map).clickMenuItem(R.id.preferences);
        AppDriver.next(map, EditPreferences.class);
    }

    @Test
    public void theMyLocationLayerIsOnWhileTheScreenRunsWithPermission() {
        ActivityController<MapActivity> controller = AppDriver.startMapController();
        GoogleMap googleMap = AppDriver.map(controller.get());
        // With permission the layer is on while the screen is resumed and off after each pause.
        assertTrue(googleMap.isMyLocationEnabled());
        controller.pause();
        assertFalse(googleMap.isMyLocationEnabled());
        controller.resume();
        assertTrue(googleMap.isMyLocationEnabled());
        controller.pause();
        // The permission is revoked while paused and checked again on resume, which leaves the
        // layer off.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.resume();
        assertFalse(googleMap.isMyLocationEnabled());
    }

    @Test
    public void aRecreatedMapRestoresTheStationListAndItsMarkers() {
        ActivityController<MapActivity> controller = AppDriver.startMapController();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Clearing the static list means the four stations seen later can only come back through
        // the recreated screen.
        LoadStations.stationList = null;
        // setup(state) hands the saved bundle to onCreate, as a recreation by the system would.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup(state).get();
        AppDriver.waitUntil(() -> AppDriver.map(map).getMarkers().size() == 4);
        assertEquals(4, LoadStations.stationList.size());
    }

    @Test
    public void placeMarkersPutsEachStationsMarkerAtItsPositionUnderItsName() {
        MapActivity map = AppDriver.startMap();
        GoogleMap googleMap = AppDriver.map(map);
        // Clearing the map lets PlaceMarkers be checked on its own.
        googleMap.clear();
        new PlaceMarkers(map, googleMap).execute();
        AppDriver.waitUntil(() -> googleMap.getMarkers().size() == 4);
        // Markers are added in list order, so index i of both lists names the same station.
        for (int i = 0; i < 4; i++) {
            Station station = LoadStations.stationList.get(i);
            Marker marker = googleMap.getMarkers().get(i);
            assertEquals(station.getName(), marker.getTitle());
            assertEquals(station.getLatitude(), marker.getPosition().latitude, 0);
            assertEquals(station.getLongitude(), marker.getPosition().longitude, 0);
        }
    }
}
