/*
 * Downloads the general list of stations, renames two JSON keys so they match Station's fields,
 * maps the array to Station objects with Gson and removes every station whose enable flag is
 * false. The filtered list is built in the static stationListToAdd off the UI thread and published
 * as the static stationList in onPostExecute, after which the listener, which must be set before
 * execute, is called. No progress dialog is used.
 */
package no.meldanix.kystverketapp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Henter ut den generelle stasjonsinformasjonen fra Kystverkets servere
 **/

public class LoadStations extends AsyncTask<String, Integer, String> {

    // url to JSON-api
    private String url;
    private final Context context;
    private ResultsListener listener;

    /**
     * Null until the first task finishes; afterwards it is the same list object as
     * stationListToAdd, not a copy.
     */
    public static ArrayList<Station> stationList;

    public static ArrayList<Station> stationListToAdd = new ArrayList<>();

    // Sets the Callback
    public void setOnResultsListener(ResultsListener results) {
        listener = results;
    }

    // parses json from site
    JSONArrayParser jsonArrayParser = new JSONArrayParser();

    public LoadStations(Context ctx) {
        this.url = Constants.STATIONSH2URL + "stations";
        context = ctx;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            JSONArray response = jsonArrayParser.makeHttpRequest(url);

            // On a null or empty response stationListToAdd keeps whatever it held before, and that
            // is published again.
            if (response != null && response.length() != 0) {

                // A plain text replacement over the whole JSON, so any quoted "P1" or "P2", key or
                // value, is renamed: {"P1":10.5} becomes {"YrLongitude":10.5}.
                String corrected = response.toString().replaceAll("\"P1\"", "\"YrLongitude\"").replaceAll("\"P2\"", "\"YrLatitude\"");


                Gson gson = new Gson();
                Type type = null;


                try {
                    type = new TypeToken<ArrayList<Station>>() {
                    }.getType();

                    stationListToAdd = gson.fromJson(corrected, type);

                    int size = stationListToAdd.size();

                    // Stations that are not enabled are removed from "stationListToAdd".
                    // At onPostExecute, the remaining list "stationListToAdd"
                    // will be accessible in "stationList".

                    if (!stationListToAdd.isEmpty()){

                        // Backwards, so a removal at index i does not shift stations still to be
                        // checked.
                        for (int i = size - 1; i >= 0; i--) {

                            if (!stationListToAdd.get(i).getEnable()){
                                stationListToAdd.remove(i);
                            }
                        }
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

        stationList = stationListToAdd;

        // Called regardless of outcome; callers must inspect stationList themselves.
        listener.onLoadSitesSucceeded(file_url);
    }

}
