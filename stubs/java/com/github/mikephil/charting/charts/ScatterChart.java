// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.charts;

/** Only the scatter point shapes are provided by this stand-in. */
public final class ScatterChart {

    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }
}
