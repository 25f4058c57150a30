/*
 * Loads the wind history of the station currently held in SingleStation.singleStation, which
 * therefore must already have its instantaneous readings, for example from LoadSingleStation. It
 * finds the value numbers for wind speed, wind direction and wind gust by matching reading names
 * to localized string resources, then requests each log between SingleStation.past and
 * SingleStation.present in turn and parses it into one of three static MvData lists. Errors are
 * reported through LoadHistory.historyERROR, where only the wind-speed fetch and its list decide
 * failure. The listener must be set before execute.
 */
package no.meldanix.kystverketapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Benyttes ved visning av historisk vind.
 * Henter ut de seneste verdiene fra vindhastighet, vindretning og vindkast.
 * De legges i ArrayListene windSpeedHistoryList (vindhastighet),
 * windDirHistoryList (vindretning) og windGustHistoryList (vindkast).
 Denne klassen ligner veldig på LoadHistory, men er ikke helt lik
 */

public class LoadWindHistory extends AsyncTask<String, Integer, String> {
    private ResultsListener listener;
    /**
     * Static, so a newer task replaces the dialog of an older one.
     */
    public static ProgressDialog windHpDialog;
    Context context;

    /**
     * The three lists are cleared at the start of each run and then replaced by the lists Gson
     * builds.
     */
    public static ArrayList<MvData> windSpeedHistoryList = new ArrayList<>();
    public static ArrayList<MvData> windGustHistoryList = new ArrayList<>();
    public static ArrayList<MvData> windDirHistoryList = new ArrayList<>();

    // Sets the Callback
    public void setOnResultsListener(ResultsListener results) {
        listener = results;
    }

    public LoadWindHistory(Context ctx) {

        windHpDialog = new ProgressDialog(ctx);
        context = ctx;
    }

    @Override
    protected void onPreExecute() {
        windHpDialog.setMessage("Laster historiske data...");
        windHpDialog.setIndeterminate(true);
        windHpDialog.setCancelable(true);
        windHpDialog.setCanceledOnTouchOutside(false);
        // Shares the error flag with LoadHistory, so both tasks report through one value.
        LoadHistory.historyERROR = 0;
    }

    @Override
    protected String doInBackground(String... args) {

        // Stays empty if no reading matches, which gives a URL segment of "/free//log".
        String windspeedNo = "";
        String winddirectionNo = "";
        String windgustNo = "";

        windSpeedHistoryList.clear();
        windDirHistoryList.clear();
        windGustHistoryList.clear();

        // Finner verdinummer for de ulike vindkategoriene.
        // Verdien hentes basert på navnet til hver enkelt verdi
        for (int i = 0; i < SingleStation.singleStation.getInstantaneous().size(); i++) {
            MvInfo info = SingleStation.singleStation.getInstantaneous().get(i);

            // Matching is by display name against the app's string resources; if several readings
            // share a name, the last one wins.
            if (info.getName().equals(App.getContext().getResources().getString(R.string.windspeed))) {
                windspeedNo = Integer.toString(info.getNo());
            }
            if (info.getName().equals(App.getContext().getResources().getString(R.string.wind_direction))) {
                winddirectionNo = Integer.toString(info.getNo());
            }
            if (info.getName().equals(App.getContext().getResources().getString(R.string.wind_gust))) {
                windgustNo = Integer.toString(info.getNo());
            }
        }

        // Oppretter adressene for de ulike værparameterne ut fra verdinummeret til hver enkelt verdi.
        String windSpeedUrl = Constants.STATIONSH2URL + "stations/" + SingleStation.singleStation.getId() + "/free/" + windspeedNo + "/log?from=" + SingleStation.past + "&to=" + SingleStation.present;
        // Wind speed is fetched first, and a missing or empty response here returns at once,
        // skipping direction and gust so those lists stay empty.
        try {
            // Henter ut nødvendig data fra JSON om vindhastighet.
            JSONArray response = new JSONArrayParser().makeHttpRequest(windSpeedUrl);
            if (response != null && response.length() != 0) {

                Gson gson = new Gson();
                Type type = null;

                try {
                    type = new TypeToken<ArrayList<MvData>>() {
                    }.getType();
                    if (response != null) {
                        windSpeedHistoryList = gson.fromJson(response.toString(), type);
                        System.out.println("Wind speed values: " + windSpeedHistoryList.size());
                    }

                } catch (JsonParseException e) {
                    LoadHistory.historyERROR = 1;
                    e.printStackTrace();
                }

            } else {
                LoadHistory.historyERROR = 1;
                return null;
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
            LoadHistory.historyERROR = 1;
            return null;
        }


        // Henter ut nødvendig data fra JSON om vindretning
        String windDirUrl = Constants.STATIONSH2URL + "stations/" + SingleStation.singleStation.getId() + "/free/" + winddirectionNo + "/log?from=" + SingleStation.past + "&to=" + SingleStation.present;
        // Unlike wind speed, a failed direction fetch neither sets the error flag nor stops the
        // task; gust is still fetched.
        try {
            JSONArray response = new JSONArrayParser().makeHttpRequest(windDirUrl);
            Gson gson = new Gson();
            Type type = null;

            try {
                type = new TypeToken<ArrayList<MvData>>() {
                }.getType();
                if (response != null) {
                    windDirHistoryList = gson.fromJson(response.toString(), type);
                    System.out.println("Wind direction values: " + windDirHistoryList.size());
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }


        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }


        // Henter ut nødvendig data fra JSON om vindkast
        String windGustUrl = Constants.STATIONSH2URL + "stations/" + SingleStation.singleStation.getId() + "/free/" + windgustNo + "/log?from=" + SingleStation.past + "&to=" + SingleStation.present;
        // Gust is handled like direction: failures are only logged.
        try {
            JSONArray response = new JSONArrayParser().makeHttpRequest(windGustUrl);

            Gson gson = new Gson();
            Type type = null;

            try {
                type = new TypeToken<ArrayList<MvData>>() {
                }.getType();
                if (response != null) {
                    windGustHistoryList = gson.fromJson(response.toString(), type);
                    System.out.println("Wind gust values: " + windGustHistoryList.size());
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }


        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(String file_url) {

        // Only the wind-speed list decides the error flag; empty direction or gust lists still
        // count as success.
        if (windSpeedHistoryList == null || windSpeedHistoryList.isEmpty()){
            LoadHistory.historyERROR = 1;
        }

        // Called before the dialog is dismissed, and the listener reads LoadHistory.historyERROR
        // to tell success from failure.
        listener.onHistorySucceeded(file_url);

        try {
            if (windHpDialog != null && windHpDialog.isShowing()) {
                windHpDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Cleared even when dismiss throws, so the static field no longer refers to this
            // dialog.
            windHpDialog = null;
        }
    }
}
