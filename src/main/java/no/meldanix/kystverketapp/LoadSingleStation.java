/*
 * Loads the current readings of one station, turns them into MvInfo objects and prepares them for
 * display before publishing the station as SingleStation.singleStation. Off the UI thread it
 * derives a "last updated" label from the first reading's timestamp, drops readings whose
 * translated name is "REMOVE" and sorts the rest by value ranking. onPostExecute then attaches the
 * readings to the station, publishes it and calls the listener, which must be set before execute.
 * The ResultsListener methods the class implements itself have empty bodies.
 */
package no.meldanix.kystverketapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Henter all stasjonsspesifikk info fra Kystverket sine servere. Resultatet legges i
 * SingleStation.singleStation.
  */

public class LoadSingleStation extends AsyncTask<String, Integer, String> implements ResultsListener {

    private String url;
    private final Context context;
    public static ProgressDialog loadSiteDialog;
    /**
     * The constructor replaces this placeholder with the caller's station, which the task then
     * modifies in place: setLastUpdated in the background and setInstantaneous in onPostExecute.
     */
    private Station stationToAdd = new Station();
    /** The new readings, built off the UI thread and given to the station in onPostExecute. */
    private List<MvInfo> loaded;

    // Callback
    private ResultsListener listener;
    private final JSONArrayParser jsonArrayParser = new JSONArrayParser();

    // Sets the Callback
    public void setOnResultsListener(ResultsListener results) {
        listener = results;
    }

    /**
     * Builds the request URL from the station's id, e.g. id 7 gives STATIONSH2URL +
     * "stations/7/instantaneous/valuesnames".
     */
    public LoadSingleStation(Context ctx, Station station) {

        // Static, so each new task overwrites the dialog of any earlier one.
        loadSiteDialog = new ProgressDialog(ctx);
        context = ctx;
        stationToAdd = station;

        // url to api
        this.url = Constants.STATIONSH2URL + "stations/" + Integer.toString(stationToAdd.getId()) + "/instantaneous/valuesnames";

    }

    @Override
    protected void onPreExecute() {
        loadSiteDialog.setMessage(context.getString(R.string.loading_site));
        loadSiteDialog.setIndeterminate(true);
        loadSiteDialog.setCancelable(true);
        loadSiteDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            // get JSON from site
            JSONArray responseJSONArray = jsonArrayParser.makeHttpRequest(url);

            // On a null or empty response loaded stays null, so the station keeps its previous
            // readings and label but is still published in onPostExecute.
            if (responseJSONArray != null && responseJSONArray.length() != 0) {

                Gson gson = new Gson();
                Type type = null;

                try {

                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise lose, so Gson creates MvInfo objects rather than
                    // maps.
                    type = new TypeToken<ArrayList<MvInfo>>() {
                    }.getType();

                    // The TypeToken makes Gson build an ArrayList of MvInfo.
                    loaded = gson.fromJson(responseJSONArray.toString(), type);
                    //---------------------------------------------------
                    // SET station date:

                    // the date that comes along with the values
                    String dateString = "?";

                    // The date label, filtering and sorting are only done when at least one
                    // reading arrived.
                    if (!loaded.isEmpty()) {

                        // Only the first reading's timestamp is used, and only if its value is
                        // also present; otherwise "?" remains, which then fails to parse and
                        // becomes the label itself.
                        if (loaded != null && loaded.get(0) != null && loaded.get(0).getValue() != null && loaded.get(0).getTimestamp() != null)
                            dateString = loaded.get(0).getTimestamp();
                        else
                            dateString = "?";
                        Date date = null;

                        // the date format that is used in the API
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        // The pattern treats 'Z' as literal text, so without an explicit UTC zone
                        // the timestamp would be read in the device's zone.
                        input.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // format shown as last updated
                        SimpleDateFormat cardMonth = new SimpleDateFormat("d. MMM HH:mm", Locale.getDefault());

                        try {
                            // A parse failure leaves date null, and the raw string is kept as the
                            // label.
                            date = input.parse(dateString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // falls back to the raw timestamp if it can't be parsed
                        if (date != null) {
                            // Output uses the device's default zone and locale, so a reading at
                            // 14:05 UTC shows as 16:05 on a device two hours ahead of UTC.
                            dateString = cardMonth.format(date);
                        }

                        stationToAdd.setLastUpdated(dateString);

                        //--------------------------------------------------------------------------------------------------------
                        // Remove values that Translate names "REMOVE"
                        //---------------------------------------------------------------------------------------------------------------

                        MvInfo remove;

                        // Walking backwards means removing index i never shifts an element that
                        // has not been checked yet; a forward loop would skip the element after
                        // each removal.
                        for (int i = loaded.size() - 1; i >= 0; i--) {

                            remove = loaded.get(i);

                            // Each reading is run through Translate.valueTranslate, and those
                            // whose resulting name is "REMOVE" are dropped.
                            if (Translate.valueTranslate(remove).getName().equals("REMOVE")) {
                                loaded.remove(i);
                            }
                        }

                        class CustomComparator implements
                                Comparator<MvInfo> {

                            @Override
                            public int compare(MvInfo o1, MvInfo o2) {

                                // A null on either side compares as equal, so it is left in place
                                // relative to its neighbours.
                                if (o1 != null && o2 != null) {
                                    // Ascending by ranking: rankings 3.0, 1.0, 2.0 end up ordered
                                    // 1.0, 2.0, 3.0.
                                    return Double.compare(o1.getValueRanking(), o2.getValueRanking());
                                } else return 0;
                            }
                        }

                        // Collections.sort is stable, so readings with equal ranking keep the
                        // order the server sent.
                        Collections.sort(loaded, new CustomComparator());

                        //---------------------------------------------------
                        // End setting station
                        //---------------------------------------------------

                    }

                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {

        // Readings are replaced only when Gson produced a list; an empty list does replace them.
        if (loaded != null) {
            stationToAdd.setInstantaneous(loaded);
        }
        // Published whether or not the load worked, so the listener sees the station either way.
        SingleStation.singleStation = stationToAdd;
        listener.onLoadSiteDetailsSucceeded(file_url);
        try {
            if (loadSiteDialog != null && loadSiteDialog.isShowing()) {
                loadSiteDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            loadSiteDialog = null;
        }
    }


    /**
     * These callbacks are required by ResultsListener and do nothing here.
     */
    @Override
    public void onLoadSitesSucceeded(String file_url) {
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String file_url) {

    }

    @Override
    public void onHistorySucceeded(String file_url) {

    }
}
