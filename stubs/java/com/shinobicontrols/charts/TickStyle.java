// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class TickStyle {
    private boolean minorTicksShown, majorTicksShown = true, labelsShown = true;

    public void setMinorTicksShown(boolean shown) { minorTicksShown = shown; }
    public boolean areMinorTicksShown() { return minorTicksShown; }
    public void setMajorTicksShown(boolean shown) { majorTicksShown = shown; }
    public boolean areMajorTicksShown() { return majorTicksShown; }
    public void setLabelsShown(boolean shown) { labelsShown = shown; }
    public boolean areLabelsShown() { return labelsShown; }
}
