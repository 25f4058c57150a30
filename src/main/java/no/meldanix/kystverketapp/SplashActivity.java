/*
 * Full-screen startup screen that loads the station list and then hands over to the main screen.
 * On API 23+ it first asks for location permission and continues to setUp whether or not it is
 * granted. setUp forces the Bokmål locale for Norwegian languages and starts LoadStations when
 * online, otherwise it shows a toast and finishes. Either load callback leads to startUp, which
 * opens the map or the favorites according to the "startup" preference, or reports an error if no
 * stations arrived.
 */
package no.meldanix.kystverketapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

public class SplashActivity extends Activity implements ResultsListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Runtime permission checks exist only from API 23; older devices go straight to setUp.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        } else {
            setUp();
        }
    }

    /**
     * Both load callbacks lead to startUp, which checks the loaded list itself.
     */
    @Override
    public void onLoadSitesSucceeded(String message) {
        startUp();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String message) {
        startUp();
    }

    @Override
    public void onHistorySucceeded(String message) {
        // Do nothing -> not used here
    }

    private void setUp() {
        // Force the Norwegian locale if the user has a Norwegian locale
        Locale currentLocale = getResources().getConfiguration().locale;
        // The languages no, nb and nn are all mapped to nb_NO; updateConfiguration changes this
        // Resources object in place, so strings loaded afterwards use that locale.
        if (currentLocale.getLanguage().equals("no") || currentLocale.getLanguage().equals("nb") || currentLocale.getLanguage().equals("nn")) {
            Locale locale = new Locale("nb","NO");
            Resources res = getBaseContext().getResources();
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        if (Connectivity.haveInternet(this)) {
            LoadStations stationTask = new LoadStations(this);
            stationTask.setOnResultsListener(this);
            stationTask.execute();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startUp() {
        // An empty or missing station list counts as a failed load: the error toast shows and the
        // splash finishes.
        if(LoadStations.stationList != null && !LoadStations.stationList.isEmpty()) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String startUp = sharedPref.getString("startup", "map");

            // Only "fav" opens the favorites; "map" and any other value open the map. Each branch
            // finishes the splash so Back does not return to it.
            if(startUp.equals("map")) {
                startActivity(new Intent(this, MapActivity.class));
                finish();
            } else if(startUp.equals("fav")) {
                startActivity(new Intent(this, FavoriteStations.class));
                finish();
            } else {
                startActivity(new Intent(this, MapActivity.class));
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.data_access_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 1;

    private void checkPermissions() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setUp();
        } else {
            // Fine and coarse location are asked for together; the answer arrives in
            // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            requestPermissions(new String[] {   Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION },
                                PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Granted or denied, setUp runs; a refusal only means SingleStation skips location, since
        // it checks the fine permission itself.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                setUp();

            } else {
                setUp();
            }
        }
    }
}
