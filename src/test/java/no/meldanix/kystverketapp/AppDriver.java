package no.meldanix.kystverketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stationservice.StationServer;

/**
 * Runs the app as a user would under Robolectric, against the stand-in station server serving
 * stubs/stations.json.
 */
final class AppDriver {
    static StationServer server;
    static String baseUrl;

    private AppDriver() {
    }

    /** Starts the server once, points the app at it and clears the app's static state. */
    static void setUp() throws Exception {
        if (baseUrl == null) {
            server = new StationServer(Paths.get("stubs/stations.json"));
            baseUrl = server.start(0);
        }
        System.setProperty(JSONArrayParser.BASE_URL_PROPERTY, baseUrl);
        // Off UTC (UTC+1 in November), so a UTC timestamp read as local time lands an hour away.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        LoadStations.stationList = null;
        LoadStations.stationListToAdd = new ArrayList<>();
        SingleStation.singleStation = new Station();
        LoadHistory.historyList = new ArrayList<>();
        LoadHistory.historyERROR = 0;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that {@code from} starts, checks its class and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the app from its launcher activity, with location permitted, and returns the map. */
    static MapActivity startMap() {
        return startMapController().get();
    }

    static ActivityController<MapActivity> startMapController() {
        grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MapActivity> map = start(splash, MapActivity.class);
        waitUntil(() -> !map(map.get()).getMarkers().isEmpty());
        return map;
    }

    static GoogleMap map(MapActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Taps the marker of the named station, then its info window; returns the started screen. */
    static SingleStation openStation(MapActivity activity, String name) {
        GoogleMap map = map(activity);
        Marker marker = markerOf(activity, name);
        map.clickMarker(marker);
        map.clickInfoWindow(marker);
        return next(activity, SingleStation.class);
    }

    static Marker markerOf(MapActivity activity, String name) {
        GoogleMap map = map(activity);
        for (Marker marker : map.getMarkers()) {
            map.clickMarker(marker);
            if (name.equals(infoTitle(marker))) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + name);
    }

    static String infoTitle(Marker marker) {
        assertNotNull(marker.getInfoWindowView());
        return ((android.widget.TextView) marker.getInfoWindowView().findViewById(R.id.title)).getText().toString();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
