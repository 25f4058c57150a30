// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import android.view.View;

public class Legend {
    public enum Placement { INSIDE_PLOT_AREA, OUTSIDE_PLOT_AREA }
    public enum Position { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
    public enum SymbolAlignment { LEFT, RIGHT }

    private int visibility = View.GONE;
    private Placement placement = Placement.OUTSIDE_PLOT_AREA;
    private Position position = Position.TOP_RIGHT;
    private final LegendStyle style = new LegendStyle();

    public void setVisibility(int visibility) { this.visibility = visibility; }
    public int getVisibility() { return visibility; }
    public void setPlacement(Placement placement) { this.placement = placement; }
    public void setPosition(Position position) { this.position = position; }
    public Position getPosition() { return position; }
    public LegendStyle getStyle() { return style; }
}
