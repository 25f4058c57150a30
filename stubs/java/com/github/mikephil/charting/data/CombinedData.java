// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** One data object per chart type; its data sets are the line sets, then the scatter sets. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData mLineData;
    private ScatterData mScatterData;

    public CombinedData() {
        super(null);
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(ScatterData data) {
        mScatterData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        if (mLineData != null) {
            sets.addAll(mLineData.getDataSets());
        }
        if (mScatterData != null) {
            sets.addAll(mScatterData.getDataSets());
        }
        return sets;
    }
}
