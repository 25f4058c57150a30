// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public abstract class CartesianSeries<T extends SeriesStyle> extends Series<T> {
    private DataAdapter<?, ?> dataAdapter;
    private Axis<?, ?> xAxis, yAxis;

    protected CartesianSeries(T style) { super(style); }

    public void setDataAdapter(DataAdapter<?, ?> adapter) { dataAdapter = adapter; }
    public DataAdapter<?, ?> getDataAdapter() { return dataAdapter; }
    public Axis<?, ?> getXAxis() { return xAxis; }
    public Axis<?, ?> getYAxis() { return yAxis; }

    @Override
    void attach(ShinobiChart chart) {
        xAxis = chart == null ? null : chart.getXAxis();
        yAxis = chart == null ? null : chart.getYAxis();
    }
}
