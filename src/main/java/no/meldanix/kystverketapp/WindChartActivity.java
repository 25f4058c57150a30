/*
 * Draws a station's wind history on one combined chart: speed and gust as lines on the left axis,
 * and direction as scatter points on a fixed 0–360 right axis. The data is not loaded here; it is
 * read from the static lists in LoadWindHistory, and the station from SingleStation.singleStation.
 * onCreate restores the station, onStart logs an analytics event with its name, and onResume
 * configures the chart once and then rebuilds its data on every resume. onSaveInstanceState and
 * onRestoreInstanceState carry the static lists and station through a recreated process.
 */
package no.meldanix.kystverketapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shinobicontrols.charts.CartesianSeries;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.DefaultTooltipView;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.Tooltip;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WindChartActivity extends Activity implements ResultsListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * Dataset labels shown in the legend and passed as the type text to populateTooltipText, where
     * the leading and trailing newlines put the label on its own line between the time and the
     * value.
     */
    private static final String VINDHASTIGHET = "\nVindhastighet\n";
    private static final String VINDKAST = "\nVindkast\n";
    private static final String VINDRETNING = "\nVindretning\n";
    private static final String MS = " m/s";
    private static final String GRADER = " grader";
    /**
     * Reused by populateTooltipText, which clears it with setLength(0) before each use.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    /**
     * Stays null until setUpChart runs, and setUpChart uses it as its done-once flag.
     */
    private CombinedChart chart;
    private TextView textview;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide bars
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, or Android throws, so these
        // calls come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart_combined);

        textview = findViewById(R.id.WindTitle);

        // Kept for onStart, which logs an event each time the activity becomes visible.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // In a new process the static station is empty, and onStart reads its name before
        // onRestoreInstanceState runs, so the saved station is put back here.
        if (savedInstanceState != null && (SingleStation.singleStation == null || SingleStation.singleStation.getId() == 0)) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUpChart must run before updateData, which uses chart. On later resumes setUpChart
        // returns at once, so configuration happens once while the data is rebuilt each time.
        setUpChart();
        updateData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static dialog held by LoadWindHistory is dismissed whenever this activity leaves the
        // foreground.
        if (LoadWindHistory.windHpDialog != null) {
            LoadWindHistory.windHpDialog.dismiss();
        }
    }

    private void setUpChart() {
        // Chart settings are applied only on the first resume of this instance.
        if (chart != null) return;

        // String with site and parameter
        textview.setText(App.getContext().getResources().getString(R.string.wind)
                + " (m/s) " + App.getContext().getResources().getString(R.string.at) + " "
                + SingleStation.singleStation.getName());

        chart = findViewById(R.id.combined);

        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);

        // no grey grid background
        chart.setDrawGridBackground(false);

        // no description text
        Description description = chart.getDescription();
        description.setEnabled(false);

        // draws the borders of the chart
        chart.setDrawBorders(true);

        // disable highlighting
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        // change the position of the legend
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setTextSize(12f);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setDrawInside(false);

        // Custom x axis value
        chart.getXAxis().setValueFormatter(new AxisFormatter());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getXAxis().setAvoidFirstLastClipping(false);

        // Replaces the default x-axis renderer and maps through the left axis's transformer.
        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(),
                chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT), 20f));

        chart.getXAxis().setGranularityEnabled(false);

        // right axis shows wind direction in degrees
        chart.getAxisRight().setAxisMinimum(0);
        // The right axis is pinned to 0–360 for direction in degrees. With setLabelCount(5, true),
        // exactly five evenly spaced labels are forced: 0, 90, 180, 270 and 360.
        chart.getAxisRight().setAxisMaximum(360);
        chart.getAxisRight().setValueFormatter(new DirectionFormatter());
        chart.getAxisRight().setLabelCount(5, true);
        chart.getAxisRight().setXOffset(20f);

        chart.getAxisRight().setTextSize(16f);
        chart.getAxisLeft().setTextSize(16f);
        chart.getXAxis().setTextSize(16f);

        chart.getXAxis().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisRight().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisLeft().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);

        // Extra space is given on the left (15) and bottom (20), in the library's left, top,
        // right, bottom order.
        chart.setExtraOffsets(15f, 0, 0, 20f);

    }

    private void updateData() {
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIME_FORMAT);
        // Every timestamp in all three lists is parsed with this one formatter as UTC. The x value
        // of each entry is the parsed time in epoch milliseconds.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        CombinedData combinedData = new CombinedData();

        // Shared by the speed and gust blocks, so the gust block's LineData holds both sets. Each
        // block replaces the line data in combinedData with a new LineData of all sets added so
        // far.
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();

        if (LoadWindHistory.windSpeedHistoryList != null
                && LoadWindHistory.windSpeedHistoryList.size() != 0) {
            // Arrays are sized to the whole list. A slot for a skipped entry keeps its default and
            // is never read.
            float[] vindHastighetVerdi = new float[LoadWindHistory.windSpeedHistoryList.size()];
            Date[] vindHastighetDato = new Date[LoadWindHistory.windSpeedHistoryList.size()];


            List<Entry> entries = new ArrayList<Entry>();
            for (int i = 0; i < LoadWindHistory.windSpeedHistoryList.size(); i++) {
                try {
                    vindHastighetDato[i] = sdf.parse(LoadWindHistory
                            .windSpeedHistoryList.get(i).getTimestamp());
                    vindHastighetVerdi[i] = Float.parseFloat(LoadWindHistory
                            .windSpeedHistoryList.get(i).getValue());}
                catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }
                entries.add(new Entry(vindHastighetDato[i].getTime(), vindHastighetVerdi[i]));
            }

            LineDataSet dataSet = new LineDataSet(entries, VINDHASTIGHET);
            dataSet.setColor(Color.BLUE);
            dataSet.setDrawCircles(false);
            dataSet.setLineWidth(2F);
            lineDataSets.add(dataSet);

            LineData lineData = new LineData(lineDataSets);
            combinedData.setData(lineData);
            // setData is called after each block, so the chart shows whatever series exist even
            // when a later list is null or empty.
            chart.setData(combinedData);
            // The left axis runs to twice the largest y over the line sets so far. With a speed
            // peak of 8.5 it is 0–17; if the gust block then adds a 12.0 peak, it is recomputed as
            // 0–24.
            chart.getAxisLeft().setAxisMaximum(lineData.getYMax() * 2f);
            chart.getAxisLeft().setAxisMinimum(0f);
            chart.invalidate();
        }

        // Runs whether or not speed data exists. With no speed data, lineDataSets holds only the
        // gust set.
        if (LoadWindHistory.windGustHistoryList != null) {
            if (LoadWindHistory.windGustHistoryList.size() != 0) {
                float[] vindKastVerdi = new float[LoadWindHistory.windGustHistoryList.size()];
                Date[] vindKastDato = new Date[LoadWindHistory.windGustHistoryList.size()];

                List<Entry> entries = new ArrayList<Entry>();
                for (int i = 0; i < LoadWindHistory.windGustHistoryList.size(); i++) {
                    try {
                        vindKastDato[i] = sdf.parse(LoadWindHistory.windGustHistoryList.get(i).getTimestamp());
                        vindKastVerdi[i] = Float.parseFloat(LoadWindHistory.windGustHistoryList.get(i).getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry whose time or value cannot be read is left out of the chart.
                        continue;
                    }
                    entries.add(new Entry(vindKastDato[i].getTime(), vindKastVerdi[i]));
                }


                // Gusts are drawn in red to set them apart from the blue speed line on the same
                // left axis.
                LineDataSet dataSet = new LineDataSet(entries, VINDKAST);
                dataSet.setColor(Color.RED);
                dataSet.setDrawCircles(false);
                dataSet.setLineWidth(2F);
                lineDataSets.add(dataSet);

                LineData lineData = new LineData(lineDataSets);
                combinedData.setData(lineData);

                chart.getAxisLeft().setAxisMaximum(lineData.getYMax() * 2f);
                chart.getAxisLeft().setAxisMinimum(0f);
                chart.setData(combinedData);
                chart.invalidate();
            }
        }

        if (LoadWindHistory.windDirHistoryList != null) {
            if (LoadWindHistory.windDirHistoryList.size() != 0) {
                float[] vindRetningVerdi = new float[LoadWindHistory.windDirHistoryList.size()];
                Date[] vindRetningDato = new Date[LoadWindHistory.windDirHistoryList.size()];

                List<Entry> entries = new ArrayList<Entry>();
                for (int i = 0; i < LoadWindHistory.windDirHistoryList.size(); i++) {
                    try {
                        vindRetningDato[i] = sdf.parse(LoadWindHistory.windDirHistoryList.get(i).getTimestamp());
                        vindRetningVerdi[i] = Float.parseFloat(LoadWindHistory.windDirHistoryList.get(i).getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry whose time or value cannot be read is left out of the chart.
                        continue;
                    }
                    entries.add(new Entry(vindRetningDato[i].getTime(), vindRetningVerdi[i]));
                }

                // Direction is drawn as points on the right axis so that degrees do not share the
                // m/s scale of the left axis.
                ScatterDataSet dataSet = new ScatterDataSet(entries, VINDRETNING);
                dataSet.setColor(Color.rgb(30, 150, 30));
                dataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
                dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

                ScatterData dirScatterData = new ScatterData(dataSet);

                combinedData.setData(dirScatterData);
                // Turns off value labels for all data then held in combinedData. This is reached
                // only when direction data exists.
                combinedData.setDrawValues(false);
                chart.setData(combinedData);
                chart.invalidate();
            }
        }

    }

    /**
     * Builds tooltip text for a point on a series of the other charting library, shown in the
     * imports. The text is the time from the series' date axis, then the type label, then the
     * value with one decimal, then the unit. The casts require a DateTimeAxis for x, a NumberAxis
     * for y, a Date x value and a Double y value, or a ClassCastException is thrown.
     */
    private void populateTooltipText(Tooltip tooltip, DataPoint<?, ?> point, String type, String unit) {
        DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();

        // Access properties of the tooltips.trackedSeries
        CartesianSeries<?> trackedSeries = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) trackedSeries.getXAxis();
        NumberAxis yAxis = (NumberAxis) trackedSeries.getYAxis();

        // The shared builder is emptied so that text from an earlier tooltip is not carried over.
        stringBuilder.setLength(0);
        stringBuilder.append(xAxis.getFormattedString((Date) point.getX()));
        stringBuilder.append(type);

        NumberFormat nf = NumberFormat.getInstance();
        // Explicit one-decimal format for the value
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // The axis-formatted string is parsed back with the default-locale NumberFormat and
        // reformatted to one decimal. For example, "7.46" becomes "7.5", with the default locale's
        // decimal separator.
        String formattedY = yAxis.getFormattedString((Double) point.getY());

        // Fall back to the axis-formatted value if it cannot be parsed
        try {
            stringBuilder.append(decimalFormat.format(nf.parse(formattedY).doubleValue()));
        } catch (ParseException e) {
            stringBuilder.append(formattedY);
            e.printStackTrace();
        }
        stringBuilder.append(unit);
        // Update tooltip
        tooltipView.setText(stringBuilder.toString());
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value goes in under a key that onRestoreInstanceState, and onCreate for
        // "SingleStation", read back under the same name.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("WindSpeedHistoryList", LoadWindHistory.windSpeedHistoryList);
        outState.putSerializable("WindGustHistoryList", LoadWindHistory.windGustHistoryList);
        outState.putSerializable("WindDirHistoryList", LoadWindHistory.windDirHistoryList);
        outState.putSerializable("SingleStation", SingleStation.singleStation);
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each list is restored only when its static copy is null or empty, so data still held in
        // memory is not replaced by the saved copy.
        if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if (LoadWindHistory.windSpeedHistoryList == null || LoadWindHistory.windSpeedHistoryList.isEmpty()) {
            LoadWindHistory.windSpeedHistoryList = (ArrayList) savedInstanceState
                    .getSerializable("WindSpeedHistoryList");
        }
        if (LoadWindHistory.windGustHistoryList == null || LoadWindHistory.windGustHistoryList.isEmpty()) {
            LoadWindHistory.windGustHistoryList = (ArrayList) savedInstanceState
                    .getSerializable("WindGustHistoryList");
        }
        if (LoadWindHistory.windDirHistoryList == null || LoadWindHistory.windDirHistoryList.isEmpty()) {
            LoadWindHistory.windDirHistoryList = (ArrayList) savedInstanceState
                    .getSerializable("WindDirHistoryList");
        }
        // A station is restored here only if none is set. onCreate also restores one whose id is
        // 0.
        if (SingleStation.singleStation == null) {
            SingleStation.singleStation = (Station) savedInstanceState
                    .getSerializable("SingleStation");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        // The bundle key is the station's name and the value is "Wind", logged under the event
        // name "History". This needs SingleStation.singleStation to be non-null by this point.
        bundle.putString(SingleStation.singleStation.getName(), "Wind");
        mFirebaseAnalytics.logEvent("History", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * These result callbacks do nothing. The chart reads the static lists on each resume instead.
     */
    @Override
    public void onLoadSitesSucceeded(String result) {
    }

    @Override
    public void onHistorySucceeded(String result) {
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String result) {
    }

    @Override
    public boolean onPreDraw() {
        // Returning false tells the view tree to cancel the pending draw pass wherever this
        // listener is registered.
        return false;
    }

}
