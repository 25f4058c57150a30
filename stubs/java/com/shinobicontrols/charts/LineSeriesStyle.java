// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class LineSeriesStyle extends SeriesStyle {
    private float lineWidth = 1f;
    private int lineColor;

    public void setLineWidth(float width) { lineWidth = width; }
    public void setLineColor(int color) { lineColor = color; }
}
