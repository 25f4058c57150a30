// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class Crosshair {
    private final CrosshairStyle style = new CrosshairStyle();

    public CrosshairStyle getStyle() { return style; }
}
