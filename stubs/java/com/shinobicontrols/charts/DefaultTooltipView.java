// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class DefaultTooltipView {
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
