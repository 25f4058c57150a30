// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public abstract class Series<T extends SeriesStyle> {
    private final T style;
    private String title;
    private boolean crosshairEnabled;

    protected Series(T style) { this.style = style; }

    public T getStyle() { return style; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setCrosshairEnabled(boolean enabled) { crosshairEnabled = enabled; }

    void attach(ShinobiChart chart) { }
}
