// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private boolean mDrawCircles = true;
    private float mLineWidth = 2.5f;
    private int mFillColor;
    private boolean mDrawFilled;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setLineWidth(float width) {
        // Stored as given; MPAndroidChart clamps the width and converts it from dp to pixels.
        mLineWidth = width;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }
}
