// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    float getYMin();

    float getYMax();

    void setDrawValues(boolean enabled);
}
