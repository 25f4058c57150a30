// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class AxisStyle {
    private final TickStyle tickStyle = new TickStyle();

    public TickStyle getTickStyle() { return tickStyle; }
}
