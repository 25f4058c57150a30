/*
 * Shows one station's visibility history as a filled line chart. onCreate prepares a full-screen
 * window and the title view, and each onResume runs setUpChart, which configures the chart only
 * once, followed by updateData, which rebuilds the plotted entries from the static
 * LoadHistory.historyList. The station, history and station list live in static fields shared with
 * the rest of the app. onSaveInstanceState writes them to the bundle, and onCreate and
 * onRestoreInstanceState put them back only where they are empty. onStart logs an analytics event
 * keyed by the station name, so a station must be present by then. The tooltip methods format a
 * tracked point as its time, a header, the value to one decimal and a unit.
 */
package no.meldanix.kystverketapp;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.CartesianSeries;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.DefaultTooltipView;
import com.shinobicontrols.charts.Legend;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.Tooltip;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The ResultsListener and chart gesture, tick and crosshair callbacks further down have empty
 * bodies, so those events change nothing in this screen.
 */
public class VisibilityChartActivity extends FragmentActivity implements ResultsListener, ShinobiChart.OnGestureListener, ShinobiChart.OnTickMarkUpdateListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener, ShinobiChart.OnCrosshairActivationStateChangedListener {

    /**
     * Null until the first setUpChart call, which uses it as a flag so the configuration runs once
     * per activity instance.
     */
    private LineChart chart;
    /**
     * Shared by every tooltip update and emptied at the start of each one, so text from one point
     * never carries into the next.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    private LineSeries series;
    /**
     * Cleared on each updateData pass; the plotted entries are built separately in a local list.
     */
    private SimpleDataAdapter<Date, Double> dataAdapter;
    private Legend legend;
    private TextView textview;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both objects are made at construction, so they already exist before any lifecycle method
     * touches them.
     */
    public VisibilityChartActivity()
    {
        series = new LineSeries();
        dataAdapter = new SimpleDataAdapter<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.relativelayout);
        textview = findViewById(R.id.LineTitle);
        // Fetched here because onCreate always runs before onStart, which logs through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // In a new process the static station is empty, and onStart reads its name before
        // onRestoreInstanceState runs, so the saved station is put back here.
        if (savedInstanceState != null && (SingleStation.singleStation == null || SingleStation.singleStation.getId() == 0)) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    /**
     * Later resumes return early, so the styling is not applied again; new data reaches the chart
     * only through updateData.
     */
    private void setUpChart() {
        if (chart != null) return;

        // Needs SingleStation.singleStation set, or restored by onCreate, before the
        // first onResume.
        textview.setText(App.getContext().getResources().getString(R.string.visibility) + " (m) " + App.getContext().getResources().getString(R.string.at) + " " + SingleStation.singleStation.getName());
        chart = findViewById(R.id.LineChart);


        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(true);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.getLegend().setEnabled(false);
        // X values are epoch milliseconds (see updateData), so the formatter turns those numbers
        // into axis labels.
        chart.getXAxis().setValueFormatter(new AxisFormatter());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(false);
        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT),20));
        chart.getXAxis().setGranularityEnabled(false);

        chart.getAxisRight().setEnabled(false);

        chart.getAxisLeft().setTextSize(16f);
        chart.getXAxis().setTextSize(16f);
        // With a 40-unit dash and a gap of Float.MAX_VALUE, each grid line draws only its first 40
        // units and leaves the rest blank.
        chart.getXAxis().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisRight().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisLeft().enableGridDashedLine(40f, Float.MAX_VALUE, Float.MAX_VALUE);
        // Adds 15 units of space on the left and 20 at the bottom, around the axis labels.
        chart.setExtraOffsets(15,0,0,20);
    }

    private void updateData(){
        // Timestamps are read as UTC, so a given string maps to the same instant whatever the
        // device time zone is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.TIME_FORMAT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // On a null or empty list the chart is left as it was, holding either its previous data or
        // none at all on the first run.
        if (LoadHistory.historyList != null && LoadHistory.historyList.size() != 0) {
            // The arrays have one slot per history item; a skipped item leaves its slot unset, but
            // only yValues is handed to the chart.
            double[] yAxValues = new double[LoadHistory.historyList.size()];
            Date[] xAxValue = new Date[LoadHistory.historyList.size()];
            List<Entry> yValues = new ArrayList();
            dataAdapter.clear();
            for(int i = 0; i < LoadHistory.historyList.size(); i++){
                try {
                    xAxValue[i] = simpleDateFormat.parse(LoadHistory.historyList.get(i).getTimestamp());
                    // A value string that is not a number throws here and is caught below along
                    // with date parse errors.
                    yAxValues[i] = Double.valueOf(LoadHistory.historyList.get(i).getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }
                // The x position is the instant in milliseconds and the y position is the reading,
                // both cast to float by Entry.
                yValues.add(new Entry(xAxValue[i].getTime(),(float) yAxValues[i]));

            }
            // The series is a red filled area under a grey line of width 0, with no point circles
            // or value labels.
            LineDataSet set1 = new LineDataSet(yValues, "Visibility");
            set1.setFillColor(Color.RED);
            set1.setColor(Color.rgb(209, 207, 207));
            set1.setDrawValues(false);
            set1.setDrawCircles(false);
            set1.setLineWidth(0);
            set1.setDrawFilled(true);
            LineData data = new LineData(set1);
            chart.setData(data);
            // The axis is pinned to the data range; for example, readings of 800, 5000 and 10000
            // give an axis running from 800 to 10000.
            chart.getAxisLeft().setAxisMaximum(data.getYMax());
            chart.getAxisLeft().setAxisMinimum(data.getYMin());
            // Forces a redraw so the new data and axis limits show immediately.
            chart.invalidate();
        }
    }

    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> oldPoint, DataPoint<?, ?> newPoint, DataPoint<?, ?> closestPoint) {

        // The tooltip is anchored on the nearest data point rather than on the touch position.
        tooltip.setCenter(closestPoint);


        // The header places the label and the value on lines of their own, for example a time,
        // then the visibility label, then "1234.0 m".
        populateTooltipText(tooltip, closestPoint, "\n" + App.getContext().getResources().getString(R.string.visibility) + ":\n", " m");
    }

    /**
     * Populate the tooltip text. The tooltip text will be displayed as the formatted xValue,
     * followed by the header, the yValue with one decimal and the suffix.
     *
     * @param tooltip
     *            The tooltip for which to set the text
     * @param dataPoint
     *            The data point being tracked, to use for retrieving the formatted string data
     * @param header
     *            The text to place between the xValue and the yValue in the tooltip text
     * @param suffix
     *            The suffix to place after the yValue in the tooltip text
     */
    private void populateTooltipText(Tooltip tooltip, DataPoint<?, ?> dataPoint, String header, String suffix) {
        // These casts assume the default tooltip view, a DateTimeAxis for X and a NumberAxis for
        // Y; any other type throws ClassCastException.
        DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> series = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) series.getXAxis();
        NumberAxis yAxis = (NumberAxis) series.getYAxis();

        // StringBuilder provided for memory efficiency
        stringBuilder.setLength(0);

        // Populate the tooltip text, retrieving the data labels
        stringBuilder.append(xAxis.getFormattedString((Date) dataPoint.getX()));
        stringBuilder.append(header);

        // Both formats use the default locale, so the axis label is parsed and then reprinted in
        // the same style; a label of "12.36" becomes "12.4".
        NumberFormat nf = NumberFormat.getInstance();
        DecimalFormat df = new DecimalFormat("0.0");
        String valueAsString = yAxis.getFormattedString((Double) dataPoint.getY());

        try {
            /* Use the NumberFormat to parse the label back to a Number.
             * Use the DecimalFormat to then format the Number. */
            Number num = nf.parse(valueAsString);
            valueAsString = df.format(num.doubleValue());
            stringBuilder.append(valueAsString);
        } catch (ParseException e) {
            // If the label cannot be parsed, the unformatted axis label is shown instead.
            stringBuilder.append(valueAsString);
            e.printStackTrace();
        }
        stringBuilder.append(suffix);
        // Apply the tooltip text
        tooltipView.setText(stringBuilder.toString());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {

        super.onSaveInstanceState(outState);
        // All three shared statics are stored so that a process rebuilt by the system can recover
        // them.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("HistoryList", LoadHistory.historyList);
        outState.putSerializable("SingleStation", SingleStation.singleStation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Each static is refilled only when it is empty, so data loaded in the meantime is kept.
        // Here the station counts as empty only when it is null, whereas onCreate also treats an
        // id of 0 as empty.
        if(LoadStations.stationList == null || LoadStations.stationList.isEmpty()){
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if(LoadHistory.historyList == null || LoadHistory.historyList.isEmpty())
        {
            LoadHistory.historyList = (ArrayList) savedInstanceState.getSerializable("HistoryList");
        }
        if(SingleStation.singleStation == null){
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // setUpChart must come first because updateData writes into the chart it looks up.
        // onResume follows onRestoreInstanceState, so the restored history is already in place.
        setUpChart();
        updateData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The dialog is shared through LoadHistory, so it is closed here to stop it outliving this
        // screen's visible state.
        if (LoadHistory.hpDialog != null) {
            LoadHistory.hpDialog.dismiss();
        }
    }


    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        // The bundle key is the station name and the value is the localized visibility label; a
        // null station throws at this point.
        bundle.putString(SingleStation.singleStation.getName(), App.getContext().getResources().getString(R.string.visibility));
        mFirebaseAnalytics.logEvent("History", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The three ResultsListener callbacks below take no action in this activity.
     */
    @Override
    public void onLoadSitesSucceeded(String result)
    {

    }

    @Override
    public void onLoadSiteDetailsSucceeded(String result)
    {

    }

    @Override
    public void onHistorySucceeded(String result)
    {

    }


    /**
     * None of the chart callbacks from here to the end do anything; only onTrackingInfoChanged
     * above acts.
     */
    @Override
    public void onCrosshairActivationStateChanged(ShinobiChart shinobiChart) {

    }

    @Override
    public void onSingleTouchDown(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onSingleTouchUp(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onDoubleTapDown(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onDoubleTapUp(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onLongTouchDown(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onLongTouchUp(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSwipe(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSwipeEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {

    }

    @Override
    public void onPinch(ShinobiChart shinobiChart, PointF pointF, PointF pointF1, PointF pointF2) {

    }

    @Override
    public void onPinchEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {

    }

    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {

    }
}
