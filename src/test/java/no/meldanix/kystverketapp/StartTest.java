/*
 * Checks how the splash starts the app. It covers the location request, what happens on denial,
 * without a network and with a failing server, the choice of start screen, and the locale set for
 * Norwegian. Each test grants or answers the permission before the splash can move on. Results are
 * read from toasts, the finishing flag and the next started activity.
 */
package no.meldanix.kystverketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void startOpensTheMapWithOneMarkerPerEnabledStation() {
        MapActivity map = AppDriver.startMap();
        // Four stations give four markers, and the static list holds all four.
        assertEquals(4, AppDriver.map(map).getMarkers().size());
        assertEquals(4, LoadStations.stationList.size());
    }

    @Test
    public void startAsksForLocationAndGoesOnWhenItIsDenied() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Clearing first means the activity seen by next is one started by the answer below.
        shadowOf(splash).clearNextStartedActivities();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // No stations are loaded while the request is unanswered.
        assertNull(LoadStations.stationList);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied location still leads to the map.
        AppDriver.next(splash, MapActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheStartToastsAndFinishes() {
        // No network is set before the splash is built, so it toasts during setup and nothing has
        // to be waited for.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDriver.grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(context.getString(R.string.no_internet), AppDriver.latestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aServerThatFailsGivesDataAccessErrorAndFinishes() {
        // Pointing the parser's base URL at a missing path makes the station request fail, which
        // the splash reports with data_access_error.
        System.setProperty(JSONArrayParser.BASE_URL_PROPERTY, AppDriver.baseUrl + "missing/");
        AppDriver.grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The failure is reported later, so wait for the splash to finish before reading the
        // toast.
        AppDriver.waitUntil(splash::isFinishing);
        assertEquals(context.getString(R.string.data_access_error), AppDriver.latestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startupFavOpensTheFavourites() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("startup", "fav").commit();
        AppDriver.grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.next(splash, FavoriteStations.class);
    }

    @Test
    @Config(qualifiers = "nn")
    public void aNorwegianLanguageIsSetToBokmal() {
        AppDriver.grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(new Locale("nb", "NO"), splash.getResources().getConfiguration().locale);
    }
}
