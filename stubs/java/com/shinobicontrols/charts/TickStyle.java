// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class TickStyle {
    private boolean minorTicksShown, majorTicksShown = true, labelsShown = true;

    public void setMinorTicksShown(boolean shown) { minorTicksShown = shown; }
    public void setMajorTicksShown(boolean shown) { majorTicksShown = shown; }
    public void setLabelsShown(boolean shown) { labelsShown = shown; }
}
