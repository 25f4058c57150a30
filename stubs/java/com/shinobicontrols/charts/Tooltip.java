// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class Tooltip {
    private final CartesianSeries<?> trackedSeries;
    private final DefaultTooltipView view = new DefaultTooltipView();
    private DataPoint<?, ?> center;

    public Tooltip(CartesianSeries<?> trackedSeries) { this.trackedSeries = trackedSeries; }

    public CartesianSeries<?> getTrackedSeries() { return trackedSeries; }
    public DefaultTooltipView getView() { return view; }
    public void setCenter(DataPoint<?, ?> center) { this.center = center; }
}
