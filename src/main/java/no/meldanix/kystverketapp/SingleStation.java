/*
 * Shows one station's current readings and lets the user act on it: the list of instantaneous
 * values, a favorite star kept in the "favs" preferences, an info dialog with coordinates and
 * distance, a jump to the map and a forecast link. The station lives in the public static
 * singleStation, which the load tasks receive and update; their ResultsListener callbacks redraw
 * the list. onResume starts location updates that feed setDistanceAndBearing, fills the views,
 * then reloads the station when its refresh time is older than Constants.REFRESH_TIME. Tapping a
 * reading first sets the static time window in getTime, then runs a history task whose success
 * callback opens a chart chosen by the reading's value type.
 */
package no.meldanix.kystverketapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class SingleStation extends ListActivity implements ResultsListener, LocationListener {

    /**
     * The station this screen shows. It is static, so it outlives the activity instance;
     * onRestoreInstanceState replaces it from the bundle only when it is null or has id 0.
     */
    public static Station singleStation = new Station();
    /**
     * Ends of the history window, set by getTime just before each history task starts: today is
     * the current time and oldDate lies chartOption hours before it.
     */
    public static Date today, oldDate;
    /**
     * present and past are today and oldDate formatted with Constants.TIME_FORMAT in UTC.
     */
    public static String present, past;
    public AdapterSingleSite adapter;
    /**
     * Captured from the tapped reading in onListItemClick; onHistorySucceeded uses valueType to
     * choose the chart and passes the others as extras to the generic chart.
     */
    private String stationName, valueName, valueId, valueUnit, valueType;
    private boolean showCamera;
    /**
     * Static so the next toast from this screen can cancel one still showing, which stops repeated
     * taps from queuing messages.
     */
    private static Toast toast;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LocationManager locationManager;
    /**
     * Name of the best provider for an empty Criteria; with enabledOnly false it may name a
     * disabled provider.
     */
    private String provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_single_site);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The manager and provider are set even without permission, so onResume can ask for
        // updates once it is granted. Location is used only on API 23+ with fine location
        // granted; below 23, distance and bearing are never computed.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider);

            // A cached fix gives the station a distance and bearing at once, before the first
            // update arrives; with no fix bearingTo stays unset and the info dialog shows "?".
            if (location != null) {
                onLocationChanged(location);
            }
        }

        setStarImage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the same guard as onCreate, so updates start once fine location is granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come at most every 1000 ms and only after 10 m of movement; each one calls
            // onLocationChanged.
            locationManager.requestLocationUpdates(provider, 1000, 10, this);
        }

        // fillData runs first so cached readings show at once; refreshDataIfOld may then start a
        // background reload that redraws through onLoadSiteDetailsSucceeded.
        fillData();

        refreshDataIfOld();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Stops the updates started in onResume under the same guard, so no fixes arrive while
            // the screen is hidden.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both shared statics are saved so a recreated process, whose statics start out empty or
        // default, can refill them in onRestoreInstanceState.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("SingleStation", singleStation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showCamera = savedInstanceState.getBoolean("ShowCamera");
        // Bundle copies are used only when memory holds nothing, so data still held in the statics
        // is kept.
        if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
            LoadStations.stationList = (ArrayList<Station>) savedInstanceState.getSerializable("SiteList");
        }
        if (singleStation == null || singleStation.getId() == 0) {
            singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    private void fillData() {
        // The name is set on every call, while the timestamp and the list adapter are set only
        // when the station has at least one reading.
        TextView name = findViewById(R.id.name);
        name.setText(singleStation.getName());
        // The adapter is created once per activity and reused; notifyDataSetChanged below redraws
        // it from the current station.
        if (adapter == null) {
            adapter = new AdapterSingleSite(this);
        }

        if (singleStation != null && singleStation.getInstantaneous() != null && !singleStation.getInstantaneous().isEmpty()) {
            TextView update = findViewById(R.id.dt);
            update.setText(singleStation.getLastUpdated());
            setListAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Any favorite toast still showing is cleared before the history load or the offline
        // message.
        if (toast != null) {
            toast.cancel();
        }

        if (Connectivity.haveInternet(this)) {
            // getTime must run before the task starts, because it sets the static window fields
            // for the chart period.
            getTime(this);
            // position indexes the station's reading list directly, so the list rows must be in
            // the same order as getInstantaneous().
            MvInfo current = singleStation.getInstantaneous().get(position);
            String siteId = Integer.toString(singleStation.getId());
            stationName = singleStation.getName();
            valueName = current.getName();
            valueId = Integer.toString(current.getNo());
            valueUnit = current.getUnit();
            valueType = current.getValueType();

            // Wind history uses its own task built from the context alone; every other type passes
            // the station id and the reading number. Each task's static dialog is shown before
            // execute, and the result returns through onHistorySucceeded.
            if (valueType != null && valueType.equals("Wind")) {
                LoadWindHistory historyTask = new LoadWindHistory(this);
                historyTask.setOnResultsListener(this);
                LoadWindHistory.windHpDialog.show();
                historyTask.execute();
            } else {
                LoadHistory historyTask = new LoadHistory(siteId, valueId, this);
                historyTask.setOnResultsListener(this);
                LoadHistory.hpDialog.show();
                historyTask.execute();
            }
        } else {
            Toast.makeText(this, R.string.no_internet_no_history, Toast.LENGTH_LONG).show();
        }
    }

    public void showPosOnMap(View view) {
        double lat = 0;
        double lon = 0;
        try {
            lat = singleStation.getLatitude();
            lon = singleStation.getLongitude();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The start view reaches the map through default preferences rather than intent extras, at
        // a fixed zoom of 12.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putFloat("latStart", (float) lat);
        editor.putFloat("lonStart", (float) lon);
        editor.putFloat("zoomStart", (float) 12);
        editor.apply();

        Intent sendIntent = new Intent(this, MapActivity.class);
        startActivity(sendIntent);
    }

    public void showStationInfo(View view) {
        String distance;
        String direction = "";
        String toLatitude, toLongitude;

        // bearingTo stays null until a location fix has run setDistanceAndBearing, so null means
        // the distance is unknown and shows "?".
        if (singleStation.getBearingTo() != null) {
            // Example: 2500 m gives (int)(2500 / 1000) = 2, shown as "2 km", truncated rather than
            // rounded; 850 m stays a double and shows as "850.0 m".
            if (singleStation.getDistanceTo() >= 1000) {
                distance = String.valueOf((int) (singleStation.getDistanceTo() / 1000)) + " km";
            } else {
                distance = String.valueOf(singleStation.getDistanceTo()) + " m";
            }
            direction = singleStation.getBearingTo();
        } else {
            distance = "?";
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // degDecMinView is the default; any value other than the two named options shows plain
        // decimal degrees.
        String coordinateOption = sharedPref.getString("coordinateOption", "degDecMinView");

        if (coordinateOption.equals("degDecMinView")) {
            toLatitude = decimalToDMM(singleStation.getLatitude());
            toLongitude = decimalToDMM(singleStation.getLongitude());
        } else if (coordinateOption.equals("degMinSecView")) {
            toLatitude = decimalToDMS(singleStation.getLatitude());
            toLongitude = decimalToDMS(singleStation.getLongitude());
        } else {
            toLatitude = String.valueOf(singleStation.getLatitude());
            toLongitude = String.valueOf(singleStation.getLongitude());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The lighthouse number line is added only when the station has text; the N and E suffixes
        // are appended whatever the sign of the coordinate.
        if (singleStation.getText() != null) {
            builder.setMessage(singleStation.getName() + "\n" + App.getContext().getResources().getString(R.string.lighthouseNo) + ": "
                    + singleStation.getText() + "\n" + toLatitude + getString(R.string.n) + " " + toLongitude + getString(R.string.e)
                    + "\n" + getResources().getString(R.string.distance) + " " + distance + " " + direction);
        } else {
            builder.setMessage(singleStation.getName() + "\n" + toLatitude + getString(R.string.n) + " " + toLongitude + getString(R.string.e)
                    + "\n" + getResources().getString(R.string.distance) + " " + distance + " " + direction);
        }

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * The star starts blank and turns filled only if a key in "favs" equals the station id as a
     * string; the stored values are not read.
     */
    private void setStarImage() {
        ImageButton button;
        Drawable favoriteImage;
        Drawable noFavoriteImage;
        SharedPreferences sharedPreferences = getSharedPreferences("favs", MODE_PRIVATE);
        Map<String, ?> favSites = sharedPreferences.getAll();
        favoriteImage = getResources().getDrawable(R.drawable.star_filled);
        noFavoriteImage = getResources().getDrawable(R.drawable.star_blank);
        button = findViewById(R.id.button_favorite);
        button.setImageDrawable(noFavoriteImage);

        for (Map.Entry<String, ?> entry : favSites.entrySet()) {
            if (entry.getKey() != null) {
                if (entry.getKey().equals(String.valueOf(singleStation.getId()))) {
                    button.setImageDrawable(favoriteImage);
                    break;
                }
            }
        }
    }

    /**
     * Toggles the station in "favs": an existing key is removed, otherwise the id is stored as
     * both key and value.
     */
    public void addToFavorite(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("favs", MODE_PRIVATE);
        Map<String, ?> favSites = sharedPreferences.getAll();

        boolean found = false;
        String stationId = String.valueOf(singleStation.getId());

        for (Map.Entry<String, ?> entry : favSites.entrySet()) {
            if (entry.getKey() != null) {
                if (entry.getKey().equals(stationId)) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(stationId);
            editor.apply();
            // Cancelling first stops a quick second tap from leaving the old added or removed
            // message on screen.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, singleStation.getName() + " " + getBaseContext().getString(R.string.removed_from_favorites),
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(stationId, stationId);
            editor.apply();
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, singleStation.getName() + " " + getBaseContext().getString(R.string.added_to_favorites),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // setStarImage already sees the change.
        setStarImage();
    }

    public void openYrLink(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable(false) means only the Yes or No button closes the dialog.
        alertDialogBuilder.setMessage(getString(R.string.goto_yr)).setCancelable(false).
                setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String latitude, longitude;
                        // The Yr coordinates are used only when both strings are non-empty;
                        // otherwise the station's decimal position is sent.
                        if (singleStation.getYrLatitude().length() > 0 && singleStation.getYrLongitude().length() > 0) {
                            latitude = singleStation.getYrLatitude();
                            longitude = singleStation.getYrLongitude();
                        } else {
                            latitude = Double.toString(singleStation.getLatitude());
                            longitude = Double.toString(singleStation.getLongitude());
                        }

                        // Dots become commas in the query, so 59.91 is sent as 59,91.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobvaer.kystverket.no/forecast?lat=" + latitude.replace('.', ',')
                                + "&long=" + longitude.replace('.', ',')));
                        startActivity(intent);
                        dialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_favorites:
                Intent favoritesIntent = new Intent(this, FavoriteStations.class);
                startActivity(favoritesIntent);
                return true;
            case R.id.show_map:
                Intent mapIntent = new Intent(this, MapActivity.class);
                startActivity(mapIntent);
                return true;
            case R.id.refresh:
                if (Connectivity.haveInternet(this)) {
                    if (singleStation != null) {
                        LoadSingleStation loadSingleStation = new LoadSingleStation(this, singleStation);
                        loadSingleStation.setOnResultsListener(this);
                        // The menu refresh shows a progress dialog. The automatic refresh in
                        // refreshDataIfOld runs without one.
                        LoadSingleStation.loadSiteDialog.show();
                        loadSingleStation.execute();
                    }
                } else {
                    Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.preferences:
                Intent settingsIntent = new Intent(this, EditPreferences.class);
                startActivity(settingsIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String message) {
        // Stamping the refresh time restarts the age check in refreshDataIfOld, so a later resume
        // reloads only after Constants.REFRESH_TIME has passed.
        Date timeNow = new Date();
        singleStation.setTimeOfRefresh(timeNow);
        if (singleStation == null) {
            Toast.makeText(this, R.string.refresh_error, Toast.LENGTH_LONG).show();
        } else {
            adapter.notifyDataSetChanged();
            TextView update = findViewById(R.id.dt);
            update.setText(singleStation.getLastUpdated());
        }
    }

    @Override
    public void onLoadSitesSucceeded(String message) {
        // Do nothing -> not used
    }

    @Override
    public void onHistorySucceeded(String message) {
        // A historyERROR of 1 stops any chart from opening and shows a toast instead.
        if (LoadHistory.historyERROR == 1) {
            Toast.makeText(this, R.string.no_history, Toast.LENGTH_LONG).show();
        } else if (valueType != null && valueType.equals("Wind")) {
            Intent showChartActivity = new Intent(this, WindChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("Visibility")) {
            Intent showChartActivity = new Intent(this, VisibilityChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("Temperature")) {
            Intent showChartActivity = new Intent(this, TemperatureChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("Humidity")) {
            Intent showChartActivity = new Intent(this, HumidityChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("Pressure")) {
            Intent showChartActivity = new Intent(this, PressureChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("Flow")) {
            Intent showChartActivity = new Intent(this, FlowChartActivity.class);
            startActivity(showChartActivity);
        } else if (valueType != null && valueType.equals("WaterLevel")) {
            Intent showChartActivity = new Intent(this, WaterLevelChartActivity.class);
            startActivity(showChartActivity);
        } else {
            Intent showChartActivity = new Intent(this, ChartActivity.class);
            showChartActivity.putExtra("stationName", stationName);
            showChartActivity.putExtra("valueName", valueName);
            showChartActivity.putExtra("valueUnit", valueUnit);
            showChartActivity.putExtra("valueId", valueId);
            startActivity(showChartActivity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        // The event is logged on each start, so returning to the screen counts again, with the
        // station name as the Detail_view parameter.
        params.putString("Detail_view", singleStation.getName());
        mFirebaseAnalytics.logEvent("Station_Name", params);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix rewrites the shared station's distance and bearing, which showStationInfo reads
        // when its dialog opens.
        setDistanceAndBearing(singleStation, location, this);
    }

    /**
     * Sets the station's distance and bearing from the given device location.
     */
    static void setDistanceAndBearing(Station station, Location location, Context context) {
        // The provider string of this Location is only a label; just its coordinates are used.
        Location endPoint = new Location("temp");
        endPoint.setLatitude(station.getLatitude());
        endPoint.setLongitude(station.getLongitude());

        float distance = location.distanceTo(endPoint);
        // Distance is truncated to whole metres before storing, so 1234.9 m is kept as 1234.
        station.setDistanceTo((int) distance);

        double bearing = location.bearingTo(endPoint);
        // bearingTo returns -180 to 180 degrees; negative values move into 180 to 360 by adding
        // 360, so -90 (west) becomes 270 before Bearing.convertDirection turns it into text.
        if (!(bearing >= 0 && bearing <= 180)) {
            bearing = bearing + 180 + 180;
        }
        station.setBearingTo(Bearing.convertDirection(bearing, context));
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

    private void getTime(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.TIME_FORMAT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // chartOption is stored as a string of hours with default "6"; a non-numeric value throws
        // NumberFormatException here.
        int hours = Integer.parseInt(defaultSharedPreferences.getString("chartOption", "6"));

        today = Calendar.getInstance().getTime();
        long msec = today.getTime();
        long timePeriod = hours * Constants.ONE_HOUR;
        // With 6 hours, oldDate is now minus 6 * Constants.ONE_HOUR, and both ends are then
        // formatted in UTC.
        oldDate = new Date(msec - timePeriod);
        present = simpleDateFormat.format(today);
        past = simpleDateFormat.format(oldDate);
    }

    private void refreshDataIfOld() {
        Date now = new Date();
        long interval = Constants.REFRESH_TIME; // Interval for refresh of data
        long msec = now.getTime();
        Date oldDate = new Date(msec - interval);
        // singleStation must already carry a refresh time; the reload runs when that time is older
        // than now minus Constants.REFRESH_TIME.
        if (singleStation.getTimeOfRefresh().before(oldDate)) {
            // This automatic reload shows no progress dialog and does nothing when offline, so the
            // cached readings stay on screen.
            if (Connectivity.haveInternet(this)) {
                LoadSingleStation loadSingleStation = new LoadSingleStation(this, singleStation);
                loadSingleStation.setOnResultsListener(this);
                loadSingleStation.execute();
            }
        }
    }

    private String decimalToDMS(double dec) {
        // Example: 63.4305 gives 63 degrees, 0.4305 * 60 = 25.83 so 25 minutes, then 0.83 * 60 =
        // 49.8 so 49 seconds, returning 63°25'49"; each part is truncated.
        int dd = (int) dec;
        double fractionD = (dec % 1) * 60;
        int mm = (int) (fractionD);
        int ss = (int) ((fractionD % 1) * 60);

        String degreesS = String.valueOf(dd);
        String minutesS = String.valueOf(mm);
        String secondsS = String.valueOf(ss);

        // For negative input the % remainder is negative too, so minutes and seconds lose their
        // sign here and only the degrees keep it: -5.5 gives -5°30'0".
        if (mm < 0) {
            mm = mm * -1;
            minutesS = String.valueOf(mm);
        }
        if (ss < 0) {
            ss = ss * -1;
            secondsS = String.valueOf(ss);
        }

        return degreesS + "°" + minutesS + "'" + secondsS + "\"";
    }

    private String decimalToDMM(double dec) {
        // Example: 63.4305 gives 63 and 0.4305 * 60 = 25.83, returning 63°25.83'; a negative
        // remainder is made positive first so only the degrees carry the sign.
        int dd = (int) dec;
        double fractionD = dec % 1;
        if (fractionD < 0) {
            fractionD = fractionD * -1;
        }
        fractionD = fractionD * 60;
        // DecimalFormat uses the default locale, so the decimal mark may be a comma, as in 25,83.
        DecimalFormat df = new DecimalFormat("0.00");
        String degreesS = String.valueOf(dd);
        String minutesS = df.format(fractionD);

        return degreesS + "°" + minutesS + "'";
    }
}
