package no.meldanix.kystverketapp;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the wind chart's 0 to 360 degree axis with compass names, e.g. 90 gives east, using
 * Translate.convertWindDirection.
 */
public class DirectionFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return Translate.convertWindDirection(String.valueOf(value));
    }
}
