// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import java.text.NumberFormat;

public class NumberAxis extends Axis<Double, Double> {
    @Override
    public String getFormattedString(Double value) {
        if (value == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }
}
