// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class TitleStyle {
    private float textSize;

    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
}
