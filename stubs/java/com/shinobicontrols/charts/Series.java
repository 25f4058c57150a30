// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public abstract class Series<T extends SeriesStyle> {
    private final T style;
    private String title;
    private boolean crosshairEnabled;
    private ShinobiChart chart;

    protected Series(T style) { this.style = style; }

    public T getStyle() { return style; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setCrosshairEnabled(boolean enabled) { crosshairEnabled = enabled; }
    public boolean isCrosshairEnabled() { return crosshairEnabled; }
    public ShinobiChart getChart() { return chart; }

    void attach(ShinobiChart chart) { this.chart = chart; }
}
