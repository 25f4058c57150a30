// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {

    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * The shape is only stored; MPAndroidChart picks a shape renderer from it.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mShape = shape;
    }
}
