// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected ValueFormatter mValueFormatter;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected boolean mGranularityEnabled;
    // Dash line length, space length and phase; null while the grid line is solid.
    protected float[] mGridDash;

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        // Returns 0 until set here; MPAndroidChart computes the minimum from the data unless a
        // custom one was set.
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setLabelCount(int count, boolean force) {
        // Keeps the count as given; MPAndroidChart clamps it to between 2 and 25.
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[] {lineLength, spaceLength, phase};
    }
}
