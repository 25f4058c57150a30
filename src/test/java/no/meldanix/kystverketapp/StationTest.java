/*
 * Checks the single-station screen. It covers the header, the readings list, the favourite star,
 * the info dialog with coordinates and distance, the forecast link, the menu, refresh, and reload
 * on resume. The station shown is the static SingleStation.singleStation, set when a station is
 * opened from the map. Tests change that object directly and re-query the screen to see the
 * effect. Dialogs are read through Robolectric's latest-dialog shadows. Locations come through a
 * shadowed LocationManager, with the main looper idled to deliver updates. Anything loaded in the
 * background is awaited with AppDriver.waitUntil.
 */
package no.meldanix.kystverketapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void openingAStationShowsItsNameUpdateTimeAndReadings() {
        SingleStation station = open("Skjærvær fyr");
        assertEquals("Skjærvær fyr", text(station, R.id.name));
        // The update time is shown as day, short month and hours:minutes.
        assertEquals("5. Nov 14:50", text(station, R.id.dt));
        assertEquals(10, station.getListAdapter().getCount());
        assertArrayEquals(new String[] {s(R.string.windspeed), "5.3", "m/s"}, row(station, 0));
        // Opening the detail view logs an analytics event under the FirebaseAnalytics tag,
        // carrying the station name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("Station_Name Detail_view=Skjærvær fyr")));
    }

    @Test
    public void readingsAreTranslatedRoundedGivenUnitsSortedAndUnknownOrEmptyOnesDropped() {
        SingleStation station = open("Skjærvær fyr");
        // SEA TEMP is unknown and Vannføring has no value: both are dropped.
        String[][] expected = {
                {s(R.string.windspeed), "5.3", "m/s"},
                {s(R.string.wind_gust), "12.0", "m/s"},
                {s(R.string.wind_direction), "214", "°" + s(R.string.ssw)},
                {s(R.string.visibility), "1235", "m"},
                {s(R.string.flow), "0.8", "m/s"},
                {s(R.string.waterlevel), "-0.5", "m"},
                {s(R.string.temp_air), "7.3", "℃"},
                {s(R.string.temp_dewpoint), "4.0", "℃"},
                {s(R.string.humidity), "82", "%"},
                {s(R.string.air_pressure_ocean), "1013.3", "hPa"}};
        // Ten rows are left once the two dropped readings are gone. The order below is the order
        // the screen sorts them into.
        assertEquals(expected.length, station.getListAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("row " + i, expected[i], row(station, i));
        }
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteWithAToastAndShowsTheState() {
        SharedPreferences favs = context.getSharedPreferences("favs", 0);
        // Station 102 is already a favourite, so removing 101 can be shown to leave it in place.
        favs.edit().putString("102", "102").commit();
        SingleStation station = open("Skjærvær fyr");
        assertEquals(R.drawable.star_blank, star(station));
        assertEquals(s(R.string.favorite), label(station, R.id.button_favorite));
        assertEquals(s(R.string.forecast), label(station, R.id.yr_button));

        station.findViewById(R.id.button_favorite).performClick();
        // Each favourite is stored with its id as both key and value.
        assertEquals("101", favs.getString("101", null));
        assertEquals("Skjærvær fyr " + s(R.string.added_to_favorites), AppDriver.latestToast());
        assertEquals(R.drawable.star_filled, star(station));

        // A second screen built with no intent shows the same static station. Its filled star
        // shows the state is read from the stored favourites when the screen is created.
        SingleStation again = Robolectric.buildActivity(SingleStation.class).setup().get();
        assertEquals(R.drawable.star_filled, star(again));
        again.findViewById(R.id.button_favorite).performClick();
        // Removing touches only this station's key.
        assertFalse(favs.contains("101"));
        assertTrue(favs.contains("102"));
        assertEquals("Skjærvær fyr " + s(R.string.removed_from_favorites), AppDriver.latestToast());
        assertEquals(R.drawable.star_blank, star(again));
    }

    @Test
    public void stationInfoShowsLighthouseNumberAndCoordinatesInTheChosenFormat() {
        SingleStation station = open("Skjærvær fyr");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Decimal minutes are the default: 0.9512° × 60 = 57.072', shown as 57.07', and 0.5034° ×
        // 60 = 30.204', shown as 30.20'. With no known location the distance is a question mark.
        assertEquals("Skjærvær fyr\nFyrnummer: 118.2\n58°57.07'N 5°30.20'Ø\nAvstand: ? ", info(station));
        prefs.edit().putString("coordinateOption", "degMinSecView").commit();
        // Seconds are whole. 57.072' is 57' plus 0.072 × 60 = 4.32 seconds, shown as 4. 30.204'
        // gives 30' and 12 seconds.
        assertEquals("Skjærvær fyr\nFyrnummer: 118.2\n58°57'4\"N 5°30'12\"Ø\nAvstand: ? ", info(station));
        prefs.edit().putString("coordinateOption", "decDegView").commit();
        // decDegView shows the plain degrees.
        assertEquals("Skjærvær fyr\nFyrnummer: 118.2\n58.9512N 5.5034Ø\nAvstand: ? ", info(station));

        // West of Greenwich the sign stays on the degrees only; without a Text there is no number.
        SingleStation.singleStation.setLongitude(-5.5034);
        // With Text cleared, the lighthouse-number line is left out altogether.
        SingleStation.singleStation.setText(null);
        assertEquals("Skjærvær fyr\n58.9512N -5.5034Ø\nAvstand: ? ", info(station));
        prefs.edit().putString("coordinateOption", "degMinSecView").commit();
        assertEquals("Skjærvær fyr\n58°57'4\"N -5°30'12\"Ø\nAvstand: ? ", info(station));
        // With the option removed, the format falls back to decimal minutes.
        prefs.edit().remove("coordinateOption").commit();
        assertEquals("Skjærvær fyr\n58°57.07'N -5°30.20'Ø\nAvstand: ? ", info(station));
    }

    @Test
    public void locationGivesDistanceAndBearingToTheStation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getBestProvider with an empty Criteria names the provider the shadow reports from, and
        // both locations below use it.
        String provider = manager.getBestProvider(new Criteria(), false);
        // Known before the screen opens: due east of the station, about 5.5 km away.
        shadowOf(manager).setLastKnownLocation(provider, location(provider, 58.9512, 5.6));
        SingleStation station = open("Skjærvær fyr");
        // The bearing is from the user to the station, so a user due east of it gets west.
        assertEquals(s(R.string.west), SingleStation.singleStation.getBearingTo());
        // 0.0966° of longitude at 58.95° N is about 0.0966 × 111.3 × cos 58.95° ≈ 5.54 km. Only
        // the whole kilometres are shown, giving 5 km.
        assertEquals("Skjærvær fyr\nFyrnummer: 118.2\n58°57.07'N 5°30.20'Ø\nAvstand: 5 km " + s(R.string.west),
                info(station));

        // A live update from 0.005° further north: under a kilometre, so shown in metres.
        shadowOf(manager).simulateLocation(location(provider, 58.9562, 5.5034));
        // Idling the main looper delivers the simulated location to the screen's listener.
        shadowOf(Looper.getMainLooper()).idle();
        // 0.005° of latitude is about 0.005 × 111.2 km ≈ 556 m. Under a kilometre the distance is
        // shown in metres with one decimal.
        assertEquals(556, SingleStation.singleStation.getDistanceTo(), 0);
        assertEquals(s(R.string.south), SingleStation.singleStation.getBearingTo());
        assertEquals("Skjærvær fyr\nFyrnummer: 118.2\n58°57.07'N 5°30.20'Ø\nAvstand: 556.0 m " + s(R.string.south),
                info(station));
    }

    @Test
    public void locationGrantedWhileTheStationScreenIsAwayIsFollowedWhenItComesBack() {
        MapActivity map = AppDriver.startMap();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.map(map).clickInfoWindow(AppDriver.markerOf(map, "Skjærvær fyr"));
        // The screen starts while permission is denied, so it has no location to follow until it
        // comes back.
        ActivityController<SingleStation> station = AppDriver.start(map, SingleStation.class);
        station.pause().stop();
        AppDriver.grantLocation();
        // restart and resume must pick up the permission granted while stopped, or the location
        // below would never reach the station.
        station.restart().resume();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.getBestProvider(new Criteria(), false);
        shadowOf(manager).simulateLocation(location(provider, 58.9512, 5.6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(s(R.string.west), SingleStation.singleStation.getBearingTo());
    }

    @Test
    public void bearingNamesAllSixteenSectors() {
        int[] names = {R.string.north, R.string.nne, R.string.ne, R.string.ene, R.string.east, R.string.ese,
                R.string.se, R.string.sse, R.string.south, R.string.ssw, R.string.sw, R.string.wsw,
                R.string.west, R.string.wnw, R.string.nw, R.string.nnw};
        for (int i = 0; i < names.length; i++) {
            // Each multiple of 22.5° is the centre of a sector; for example 45° is index 2, ne.
            assertEquals("at " + i * 22.5, s(names[i]), Bearing.convertDirection(i * 22.5, context));
        }
        // Boundaries sit half a sector from each centre and belong to the next sector. 33.75 /
        // 22.5 = 1.5 goes to index 2 (ne), while 33.74 stays at index 1 (nne).
        assertEquals(s(R.string.nne), Bearing.convertDirection(33.74, context));
        assertEquals(s(R.string.ne), Bearing.convertDirection(33.75, context));
        // At the top end, 348.75 / 22.5 = 15.5 moves to index 16, which wraps to north.
        assertEquals(s(R.string.nnw), Bearing.convertDirection(348.74, context));
        assertEquals(s(R.string.north), Bearing.convertDirection(348.75, context));
    }

    @Test
    public void showOnMapOpensTheMapAtTheStation() {
        SingleStation station = open("Skjærvær fyr");
        button(station, R.string.show_on_map).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Show on map stores the station's position and zoom 12 as the map's start camera. MapTest
        // shows the map reads these when it is created.
        assertEquals(58.9512f, prefs.getFloat("latStart", 0), 0);
        assertEquals(5.5034f, prefs.getFloat("lonStart", 0), 0);
        assertEquals(12f, prefs.getFloat("zoomStart", 0), 0);

        CameraPosition camera = AppDriver.map(AppDriver.next(station, MapActivity.class)).getCameraPosition();
        // The camera is compared with a 1e-4 tolerance because the stored values passed through
        // float.
        assertEquals(58.9512, camera.target.latitude, 1e-4);
        assertEquals(5.5034, camera.target.longitude, 1e-4);
        assertEquals(12f, camera.zoom, 0);
    }

    @Test
    public void forecastAsksFirstThenOpensTheForecastPositionOrTheStationsOwn() {
        MapActivity map = AppDriver.startMap();
        SingleStation station = AppDriver.openStation(map, "Skjærvær fyr");
        AlertDialog dialog = yrDialog(station);
        assertEquals(s(R.string.goto_yr), shadowOf(dialog).getMessage().toString());
        // Cancelling only closes the question, and no browser intent is started.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(station).getNextStartedActivity());

        // The forecast position (P2/P1) wins over the station's own.
        SingleStation.singleStation.setLatitude(0);
        // With the station's own latitude set to 0, the 58,9512 in the link can only come from the
        // forecast position.
        press(yrDialog(station), DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(station).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link writes decimals with a comma.
        assertEquals("https://mobvaer.kystverket.no/forecast?lat=58,9512&long=5,5034", browser.getDataString());

        // Gråsel fyr has empty P1/P2, so its own position is used.
        SingleStation grasel = AppDriver.openStation(map, "Gråsel fyr");
        press(yrDialog(grasel), DialogInterface.BUTTON_POSITIVE);
        // Gråsel fyr's own coordinates, 67.3065 N and 14.0712 E, the same ones used in the cluster
        // test.
        assertEquals("https://mobvaer.kystverket.no/forecast?lat=67,3065&long=14,0712",
                shadowOf(grasel).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuOpensFavouritesMapAndPreferences() {
        SingleStation station = open("Skjærvær fyr");
        shadowOf(station).clickMenuItem(R.id.show_favorites);
        // startedClass takes each queued intent off the queue, so each check sees only the latest
        // click.
        assertEquals(FavoriteStations.class.getName(), startedClass(station));
        shadowOf(station).clickMenuItem(R.id.show_map);
        assertEquals(MapActivity.class.getName(), startedClass(station));
        shadowOf(station).clickMenuItem(R.id.preferences);
        assertEquals(EditPreferences.class.getName(), startedClass(station));
    }

    @Test
    public void refreshReloadsWithAProgressDialogAndWithoutNetworkToasts() {
        SingleStation station = open("Skjærvær fyr");
        Date old = new Date(0);
        // Resetting the refresh time and clearing the date text make a finished reload visible in
        // both.
        SingleStation.singleStation.setTimeOfRefresh(old);
        ((TextView) station.findViewById(R.id.dt)).setText("");

        shadowOf(station).clickMenuItem(R.id.refresh);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        // The reload finishes in the background, and the progress dialog is gone once it is done.
        AppDriver.waitUntil(() -> SingleStation.singleStation.getTimeOfRefresh().after(old));
        assertEquals("5. Nov 14:50", text(station, R.id.dt));
        assertEquals(10, station.getListAdapter().getCount());
        assertFalse(progress.isShowing());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SingleStation.singleStation.setTimeOfRefresh(old);
        shadowOf(station).clickMenuItem(R.id.refresh);
        // Without a network the refresh only toasts. The 300 ms idle would give a started reload
        // time to change the refresh time, which must stay old.
        assertEquals(s(R.string.no_internet), AppDriver.latestToast());
        idleFor(300);
        assertEquals(old, SingleStation.singleStation.getTimeOfRefresh());
    }

    @Test
    public void dataOlderThanFiveMinutesReloadsWhenTheScreenResumes() {
        open("Skjærvær fyr");
        ActivityController<SingleStation> screen = Robolectric.buildActivity(SingleStation.class).setup();

        Date fourMinutesAgo = new Date(new Date().getTime() - 4 * 60_000);
        SingleStation.singleStation.setTimeOfRefresh(fourMinutesAgo);
        // Four minutes old is not yet stale, so resuming leaves the time as it was.
        screen.pause().resume();
        idleFor(300);
        assertEquals(fourMinutesAgo, SingleStation.singleStation.getTimeOfRefresh());

        Date sixMinutesAgo = new Date(new Date().getTime() - 6 * 60_000);
        SingleStation.singleStation.setTimeOfRefresh(sixMinutesAgo);
        // Six minutes old is stale, so resuming reloads and moves the refresh time forward.
        screen.pause().resume();
        AppDriver.waitUntil(() -> SingleStation.singleStation.getTimeOfRefresh().after(fourMinutesAgo));
    }

    private SingleStation open(String name) {
        return AppDriver.openStation(AppDriver.startMap(), name);
    }

    private String s(int id) {
        return context.getString(id);
    }

    private static String text(SingleStation station, int id) {
        return ((TextView) station.findViewById(id)).getText().toString();
    }

    /** The name, value and unit the readings list shows in the given row. */
    private static String[] row(SingleStation station, int position) {
        ListView list = station.getListView();
        // A null convertView makes the adapter inflate a fresh row for the position.
        View row = list.getAdapter().getView(position, null, list);
        return new String[] {((TextView) row.findViewById(R.id.valuename)).getText().toString(),
                ((TextView) row.findViewById(R.id.value)).getText().toString(),
                ((TextView) row.findViewById(R.id.valueUnit)).getText().toString()};
    }

    private static int star(SingleStation station) {
        // Reports the drawable resource the star's image was created from, so blank and filled can
        // be told apart.
        return shadowOf(((ImageButton) station.findViewById(R.id.button_favorite)).getDrawable()).getCreatedFromResId();
    }

    /** The word shown under an image button. */
    private static String label(SingleStation station, int button) {
        ViewGroup pair = (ViewGroup) station.findViewById(button).getParent();
        // The label is the second child of the button's parent layout, and it must be visible for
        // the word to count as shown.
        TextView label = (TextView) pair.getChildAt(1);
        assertEquals(View.VISIBLE, label.getVisibility());
        return label.getText().toString();
    }

    /** The button next to the star with the given label. */
    private Button button(SingleStation station, int label) {
        // The star's grandparent is the bar holding the text buttons. It is searched by label
        // text, and a missing button fails the test.
        ViewGroup bar = (ViewGroup) station.findViewById(R.id.button_favorite).getParent().getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(s(label))) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + s(label));
    }

    private String info(SingleStation station) {
        button(station, R.string.station_info).performClick();
        // Station info opens an alert dialog whose message is the whole info text.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static AlertDialog yrDialog(SingleStation station) {
        station.findViewById(R.id.yr_button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the click posted to the main looper, such as dismissing the dialog or
        // starting the browser.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedClass(SingleStation station) {
        return shadowOf(station).getNextStartedActivity().getComponent().getClassName();
    }

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Idles the main looper for a while, long enough for a reload that was started to finish. */
    private static void idleFor(long millis) {
        // Uses waitUntil with a condition on wall-clock time only, so it returns once millis have
        // passed.
        long end = System.currentTimeMillis() + millis;
        AppDriver.waitUntil(() -> System.currentTimeMillis() > end);
    }
}
