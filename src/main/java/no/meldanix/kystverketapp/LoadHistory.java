/*
 * Fetches the logged values of one value number for one station between SingleStation.past and
 * SingleStation.present, parses the JSON array with Gson into MvData objects and places them in
 * the shared static historyList. Success or failure is reported through the static historyERROR
 * flag (0 ok, 1 failed), which the listener reads after onHistorySucceeded is called on the UI
 * thread. setOnResultsListener must be called before execute, because onPostExecute calls the
 * listener without a null check.
 */
package no.meldanix.kystverketapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Henter ut historiske data fra Kystverket sine servere. Hvor lang historikken er kan bestemmes under SingleStation.past
 */

public class LoadHistory extends AsyncTask<String, Integer, String> {

    /**
     * Cleared at the start of each run and then replaced by the list Gson builds, so code holding
     * the earlier list object sees it emptied rather than refilled.
     */
    public static ArrayList<MvData> historyList = new ArrayList<>();
    /**
     * Reset in onPreExecute and set to 1 on a missing, empty or unparsable response;
     * LoadWindHistory writes the same flag.
     */
    public static int historyERROR = 0;
    public static ProgressDialog hpDialog;
    ResultsListener listener;
    private String valueNo;
    private String stationId;
    private String historyUrl;
    Context context;

    JSONArrayParser jsonArrayParser = new JSONArrayParser();

    public void setOnResultsListener(ResultsListener results) {
        listener = results;
    }

    public LoadHistory(String id, String no, Context ctx) {

        hpDialog = new ProgressDialog(ctx);
        stationId = id;
        valueNo = no;
        context = ctx;

        // The URL is fixed at construction, so later changes to SingleStation.past or present do
        // not affect this task; e.g. id "12" and no "3" give STATIONSH2URL +
        // "stations/12/free/3/log?from=<past>&to=<present>".
        this.historyUrl = Constants.STATIONSH2URL + "stations/" + stationId + "/free/" + valueNo + "/log?from=" + SingleStation.past+"&to="+ SingleStation.present;
        Log.d("URL:", historyUrl);
    }

    @Override
    protected void onPreExecute() {
        hpDialog.setMessage(context.getString(R.string.loading_historical));
        hpDialog.setIndeterminate(true);
        hpDialog.setCancelable(true);
        hpDialog.setCanceledOnTouchOutside(false);
        historyERROR = 0;
    }

    @Override
    protected String doInBackground(String... args) {
        
        // Clearing first means a failed request leaves an empty list, which onPostExecute then
        // flags as an error.
        historyList.clear();

        try {
            JSONArray response = jsonArrayParser.makeHttpRequest(historyUrl);
            // A null or zero-length array counts as failure and Gson is not run.
            if (response != null && response.length() != 0) {

                Gson gson = new Gson();
                Type type = null;

                try {
                    type = new TypeToken<ArrayList<MvData>>() {
                    }.getType();
                    historyList = gson.fromJson(response.toString(), type);

                } catch (JsonParseException e) {
                    historyERROR = 1;
                    e.printStackTrace();
                }
            } else historyERROR = 1;

        } catch (JsonParseException e) {
            e.printStackTrace();
            historyERROR = 1;
        }
        // The result is always null, so the listener always receives null as file_url.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {

        // Catches every failure path at once, including a parse that produced no entries.
        if (historyList == null || historyList.isEmpty()){
            historyERROR = 1;
        }

        listener.onHistorySucceeded(file_url);
        try {
            if (hpDialog != null && hpDialog.isShowing()) {
                hpDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // The static field is cleared even if dismiss throws, so it no longer refers to this
            // dialog.
            hpDialog = null;
        }
    }
}
