// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeAxis extends Axis<Date, DateFrequency> {
    @Override
    public String getFormattedString(Date value) {
        return value == null ? "" : new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(value);
    }
}
