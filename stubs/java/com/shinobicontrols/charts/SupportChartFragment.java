// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportChartFragment extends Fragment {
    private final ShinobiChart chart = new ShinobiChart();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This returns an empty layout, and the chart is never drawn into it.
        return new FrameLayout(inflater.getContext());
    }

    public ShinobiChart getShinobiChart() { return chart; }
}
