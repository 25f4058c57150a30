/*
 * Turns a chart axis value, read as milliseconds since the epoch, into a weekday and 24-hour time
 * in the device's locale and time zone.
 */
package no.meldanix.kystverketapp;

import android.annotation.SuppressLint;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        Date date = new Date((long) value);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
