/*
 * Drives the favourites screen and the preferences screen through Robolectric, starting the app
 * the way a user would. Favourites live in the "favs" shared preferences, keyed by station id. A
 * test either stars a station on its screen or writes that file before launch. The start screen
 * comes from the "startup" default preference, so it must be set before SplashActivity is built.
 * AppDriver.next follows each activity the current one started, and AppDriver.waitUntil covers
 * work that finishes later, such as station loads and location updates.
 */
package no.meldanix.kystverketapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** Starts the app with the favourites as its start screen. */
    private FavoriteStations startFavourites() {
        // commit writes synchronously, so the value is stored before SplashActivity reads it. With
        // "fav" the splash opens the favourites instead of the map.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("startup", "fav").commit();
        // Granting location first lets the splash go on without waiting on its permission request,
        // which StartTest shows it makes.
        AppDriver.grantLocation();
        return AppDriver.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), FavoriteStations.class);
    }

    private static String row(FavoriteStations favourites, int position, int id) {
        ListView list = favourites.getListView();
        // Passing null as the convertView makes the adapter build a fresh row, so the text read
        // back is what the adapter sets for that position.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theFavouritesListTheStarredStationAndOpenIt() {
        MapActivity map = AppDriver.startMap();
        SingleStation station = AppDriver.openStation(map, "Rundskjæret fyr");
        // Starring adds this station's id to the favourites, which the favourites screen then
        // lists.
        station.findViewById(R.id.button_favorite).performClick();
        shadowOf(station).clickMenuItem(R.id.show_favorites);
        FavoriteStations favourites = AppDriver.next(station, FavoriteStations.class);
        assertEquals(1, favourites.getListAdapter().getCount());
        assertEquals("Rundskjæret fyr", row(favourites, 0, R.id.name));

        shadowOf(favourites.getListView()).performItemClick(0);
        SingleStation opened = AppDriver.next(favourites, SingleStation.class);
        // Tapping the row sets the static SingleStation.singleStation that the opened screen
        // shows; 102 is this station's id in the served data.
        assertEquals(102, SingleStation.singleStation.getId());
        assertEquals("Rundskjæret fyr", ((TextView) opened.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aKnownLocationGivesEachFavouriteItsDistanceAndBearing() {
        // Station 101 is Skjærvær fyr at 58.9512 N, 5.5034 E, as StationTest shows. The favourites
        // file maps the id string to itself.
        context.getSharedPreferences("favs", 0).edit().putString("101", "101").commit();
        FavoriteStations favourites = startFavourites();
        // Before any location is known the distance field is empty rather than a placeholder.
        assertEquals("", row(favourites, 0, R.id.distance));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Exactly one degree south of the station at the same longitude. That is about 111 km,
        // with the station due north of here.
        here.setLatitude(57.9512);
        here.setLongitude(5.5034);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The new location reaches the list later, so wait for the distance text before checking
        // it.
        AppDriver.waitUntil(() -> !row(favourites, 0, R.id.distance).isEmpty());
        assertEquals("111 km " + context.getString(R.string.north), row(favourites, 0, R.id.distance));
    }

    @Test
    public void withNoFavouritesTheScreenSaysSoAndItsMenuLeadsOn() {
        FavoriteStations favourites = startFavourites();
        assertEquals(0, favourites.getListAdapter().getCount());
        TextView empty = (TextView) favourites.getListView().getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.no_favorites), empty.getText().toString());

        // A PopupMenu supplies a real Menu to inflate into, so the options the screen would show
        // can be checked without opening them.
        Menu menu = new PopupMenu(favourites, empty).getMenu();
        favourites.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.show_map).isVisible());
        assertTrue(menu.findItem(R.id.preferences).isVisible());
        // The favourites screen hides its own entry, the refresh item and the map-type item.
        assertFalse(menu.findItem(R.id.show_favorites).isVisible());
        assertFalse(menu.findItem(R.id.refresh).isVisible());
        assertFalse(menu.findItem(R.id.mapOption).isVisible());
        shadowOf(favourites).clickMenuItem(R.id.show_map);
        AppDriver.next(favourites, MapActivity.class);
        shadowOf(favourites).clickMenuItem(R.id.preferences);
        AppDriver.next(favourites, EditPreferences.class);
    }

    @Test
    public void aFavouriteWithoutReadingsOrNetworkToastsAndOpensNothing() {
        context.getSharedPreferences("favs", 0).edit().putString("104", "104").commit();
        FavoriteStations favourites = startFavourites();
        shadowOf(favourites.getListView()).performItemClick(0);
        // The lookup that finds no readings finishes later, so wait until its toast appears.
        AppDriver.waitUntil(() -> context.getString(R.string.no_stationinfo).equals(AppDriver.latestToast()));

        // A null active network makes the app see no connection; this check answers at once,
        // without waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(favourites.getListView()).performItemClick(0);
        assertEquals(context.getString(R.string.no_internet), AppDriver.latestToast());
        // Neither tap may have queued an activity.
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void thePreferencesOfferTheValuesTheAppReadsAndLeadToAbout() {
        MapActivity map = AppDriver.startMap();
        shadowOf(map).clickMenuItem(R.id.preferences);
        EditPreferences preferences = AppDriver.next(map, EditPreferences.class);
        // The entry values must be the exact strings the app compares against. Examples are "fav",
        // which startFavourites writes, and "satelliteView", which MapTest shows gives the hybrid
        // map.
        assertArrayEquals(new CharSequence[] {"map", "fav"},
                ((ListPreference) preferences.findPreference("startup")).getEntryValues());
        assertArrayEquals(new CharSequence[] {"mapView", "satelliteView"},
                ((ListPreference) preferences.findPreference("mapOption")).getEntryValues());
        CharSequence[] coordinates = ((ListPreference) preferences.findPreference("coordinateOption")).getEntryValues();
        assertEquals("degDecMinView", coordinates[0]);
        assertEquals("degMinSecView", coordinates[1]);
        ListPreference hours = (ListPreference) preferences.findPreference("chartOption");
        // The chart option defaults to "6", and each entry value must parse as an int, or parseInt
        // throws and the test fails.
        assertEquals("6", hours.getValue());
        for (CharSequence value : hours.getEntryValues()) {
            Integer.parseInt(value.toString());
        }
        hours.setValue("24");
        assertEquals("24", PreferenceManager.getDefaultSharedPreferences(context).getString("chartOption", null));

        preferences.startActivity(preferences.findPreference("about").getIntent());
        InfoActivity about = AppDriver.next(preferences, InfoActivity.class);
        TextView version = about.findViewById(R.id.version);
        assertEquals(context.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME, version.getText().toString());
        Spanned title = (Spanned) version.getText();
        // The underline must run to the end of the title, so the whole name and version are
        // underlined.
        assertEquals(title.length(), title.getSpanEnd(title.getSpans(0, title.length(), UnderlineSpan.class)[0]));
        TextView info = about.findViewById(R.id.info_text);
        // The info text is HTML rendered to styled text, so no literal paragraph tag may remain.
        // The length check rules out an empty result.
        assertFalse(info.getText().toString().contains("<p>"));
        assertTrue(info.getText().length() > 20);
        TextView legal = about.findViewById(R.id.legal_text);
        URLSpan[] links = ((Spanned) legal.getText()).getSpans(0, legal.getText().length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("https://"));
        // The legal text's first link must be https. LinkMovementMethod is what makes links in a
        // TextView respond to taps.
        assertTrue(legal.getMovementMethod() instanceof LinkMovementMethod);
    }
}
