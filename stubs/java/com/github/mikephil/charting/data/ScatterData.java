// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(ScatterDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
