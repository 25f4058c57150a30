// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class CrosshairStyle {
    private float tooltipTextSize;

    public void setTooltipTextSize(float size) { tooltipTextSize = size; }
}
