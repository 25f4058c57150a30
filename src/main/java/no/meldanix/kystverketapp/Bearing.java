/*
 * Maps a compass direction in degrees to one of sixteen localized point names.
 */
package no.meldanix.kystverketapp;

import android.content.Context;

class Bearing {
    /**
     * Each point covers 22.5 degrees centred on a multiple of 22.5, lower edge included and upper
     * edge excluded; for example 100 falls in 78.75 to 101.25 and gives east.
     */
    public static String convertDirection(double direction, Context context) {
        String retVal = null;
        // North wraps around zero, so it takes both ends: 350 and 5 both give north, as does any
        // value of 348.75 or more or any negative value.
        if ((348.75 <= direction) || (direction < 11.25)) {
            retVal = context.getString(R.string.north);
        } else if ((11.25 <= direction) && (direction < 33.75)) {
            retVal = context.getString(R.string.nne);
        } else if ((33.75 <= direction) && (direction < 56.25)) {
            retVal = context.getString(R.string.ne);
        } else if ((56.25 <= direction) && (direction < 78.75)) {
            retVal = context.getString(R.string.ene);
        } else if ((78.75 <= direction) && (direction < 101.25)) {
            retVal = context.getString(R.string.east);
        } else if ((101.25 <= direction) && (direction < 123.75)) {
            retVal = context.getString(R.string.ese);
        } else if ((123.75 <= direction) && (direction < 146.25)) {
            retVal = context.getString(R.string.se);
        } else if ((146.25 <= direction) && (direction < 168.75)) {
            retVal = context.getString(R.string.sse);
        } else if ((168.75 <= direction) && (direction < 191.25)) {
            retVal = context.getString(R.string.south);
        } else if ((191.25 <= direction) && (direction < 213.75)) {
            retVal = context.getString(R.string.ssw);
        } else if ((213.75 <= direction) && (direction < 236.25)) {
            retVal = context.getString(R.string.sw);
        } else if ((236.25 <= direction) && (direction < 258.75)) {
            retVal = context.getString(R.string.wsw);
        } else if ((258.75 <= direction) && (direction < 281.25)) {
            retVal = context.getString(R.string.west);
        } else if ((281.25 <= direction) && (direction < 303.75)) {
            retVal = context.getString(R.string.wnw);
        } else if ((303.75 <= direction) && (direction < 326.25)) {
            retVal = context.getString(R.string.nw);
        } else if ((326.25 <= direction) && (direction < 348.75)) {
            retVal = context.getString(R.string.nnw);
        }
        // A value that passes no test, such as NaN, for which every comparison is false, returns
        // null.
        return retVal;
    }
}
