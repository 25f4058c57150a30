/*
 * Runs one start of the app from end to end and prints where it lands instead of asserting. It
 * grants the splash's permission request and waits for the splash to finish. It then follows any
 * activity the splash started. Last it prints the marker titles or favourite names, or the latest
 * toast when no screen was opened.
 */
package no.meldanix.kystverketapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The README's start command, not part of the test run: starts the stand-in station server with
 * the sample data, starts SplashActivity under Robolectric (Android's part here) as the launcher
 * would, answers the location request as a user, and prints the screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.setUp();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The request is read before clearing. Clearing drops anything queued before the
            // answer, so the later peek sees only what the answer started.
            PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            shadowOf(splash).clearNextStartedActivities();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // The splash finishes both after opening a screen and after a failure toast, so
            // finishing marks the point to look.
            AppDriver.waitUntil(() -> splash.isFinishing());
            Activity screen = splash;
            if (shadowOf(splash).peekNextStartedActivity() != null) {
                screen = AppDriver.next(splash, Class.forName(shadowOf(splash).peekNextStartedActivity()
                        .getComponent().getClassName()).asSubclass(Activity.class));
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            if (screen instanceof MapActivity) {
                for (Marker marker : AppDriver.map((MapActivity) screen).getMarkers()) {
                    // Clicking first shows the marker's info window, whose title infoTitle then
                    // reads.
                    AppDriver.map((MapActivity) screen).clickMarker(marker);
                    System.out.println("  marker: " + AppDriver.infoTitle(marker));
                }
            } else if (screen instanceof FavoriteStations) {
                ListView list = ((FavoriteStations) screen).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    System.out.println("  favourite: " + ((Station) list.getAdapter().getItem(i)).getName());
                }
            } else {
                System.out.println("  toast: " + AppDriver.latestToast());
            }
        } finally {
            // Stops the server in finally so a failed start does not leave it running.
            AppDriver.server.stop();
        }
    }
}
