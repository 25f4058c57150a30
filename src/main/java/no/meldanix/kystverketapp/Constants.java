/*
 * Shared settings: the service base URL, the UTC timestamp pattern, and durations in milliseconds
 * (REFRESH_TIME is five minutes).
 */
package no.meldanix.kystverketapp;

import android.provider.BaseColumns;

public interface Constants extends BaseColumns {

    String STATIONSH2URL = "https://mobvaer.kystverket.no/v4/";
    String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    int ONE_HOUR = 3600000;
    int ONE_MINUTE = 60000;
    long REFRESH_TIME = 300000;
}
