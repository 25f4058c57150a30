package no.meldanix.kystverketapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches a JSON array from the station service with an HTTP GET.
 */
class JSONArrayParser {

    /**
     * System property that, when set, replaces the base address Constants.STATIONSH2URL at the
     * start of every requested url, so that the app can be pointed at another server.
     */
    static final String BASE_URL_PROPERTY = "stations.url";

    /**
     * Returns the response body as a JSONArray, or null on any failure: no connection, a status
     * other than 200, or a body that is not a JSON array.
     */
    public JSONArray makeHttpRequest(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && url.startsWith(Constants.STATIONSH2URL)) {
            url = base + url.substring(Constants.STATIONSH2URL.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONArray(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
