// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

/**
 * Setters here only store their values and there are no getters, unlike Shinobi Charts, whose
 * LegendStyle also has getters for these properties.
 */
public class LegendStyle {
    private int backgroundColor, borderColor;
    private float borderWidth, cornerRadius, textSize, padding;
    private boolean symbolsShown;
    private Legend.SymbolAlignment symbolAlignment;

    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setBorderColor(int color) { borderColor = color; }
    public void setBorderWidth(float width) { borderWidth = width; }
    public void setCornerRadius(float radius) { cornerRadius = radius; }
    public void setTextSize(float size) { textSize = size; }
    public void setPadding(float padding) { this.padding = padding; }
    public void setSymbolsShown(boolean shown) { symbolsShown = shown; }
    public void setSymbolAlignment(Legend.SymbolAlignment alignment) { symbolAlignment = alignment; }
}
