/*
 * Draws the stored history of one measurement of the selected station as a zoomable, pannable line
 * chart with a crosshair tooltip. onCreate reads the measurement's name and unit from the
 * launching intent; onResume first copies LoadHistory.historyList into the series' data adapter
 * and then calls setUpChart, which builds the chart once and redraws it on every resume. The
 * station, station list and history live in static fields shared with other screens, so
 * onSaveInstanceState stores them, and onCreate and onRestoreInstanceState put back those that are
 * missing after the process is recreated. The tooltip text is rebuilt each time the crosshair
 * tracks a new point.
 */
package no.meldanix.kystverketapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.CartesianSeries;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.DefaultTooltipView;
import com.shinobicontrols.charts.Legend;
import com.shinobicontrols.charts.LegendStyle;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;
import com.shinobicontrols.charts.SupportChartFragment;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.Tooltip;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The ResultsListener, gesture, tick-mark and crosshair-state callbacks implemented here are
 * empty; only the tooltip-tracking callback does work.
 */
public class ChartActivity extends FragmentActivity implements ResultsListener,
        ShinobiChart.OnGestureListener,
        ShinobiChart.OnTickMarkUpdateListener,
        ShinobiChart.OnTrackingInfoChangedForTooltipListener,
        ShinobiChart.OnCrosshairActivationStateChangedListener {
    /**
     * Stays null until the first setUpChart, which uses that to configure the chart only once per
     * activity instance.
     */
    private ShinobiChart shinobiChart;
    private Legend legend;
    private String valueName;
    private String valueUnit;
    /**
     * Shared by all tooltip updates and emptied at the start of each one.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * One adapter and one series per activity: updateData replaces the adapter's points and
     * setUpChart attaches the series to the chart.
     */
    private SimpleDataAdapter<Date, Double> dataAdapter = new SimpleDataAdapter<>();
    private LineSeries series = new LineSeries();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chart);

        // On a fresh start the name and unit come from the intent; after recreation they stay null
        // here and are filled in by onRestoreInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            valueName = intent.getStringExtra("valueName");
            valueUnit = intent.getStringExtra("valueUnit");
        } else if (SingleStation.singleStation == null || SingleStation.singleStation.getId() == 0) {
            // In a new process the static station is empty, and onStart reads its name before
            // onRestoreInstanceState runs, so the saved station is put back here.
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    private void setUpChart() {
        if (shinobiChart == null) {
            SupportChartFragment fragment = (SupportChartFragment) getSupportFragmentManager().findFragmentById(R.id.shinobichart);
            shinobiChart = fragment.getShinobiChart();
            // Needs SingleStation.singleStation to be set, since its name becomes the chart title.
            shinobiChart.setTitle(SingleStation.singleStation.getName());
            shinobiChart.getTitleStyle().setTextSize(20);
            DateTimeAxis dateAxis = new DateTimeAxis();
            dateAxis.enableGesturePanning(true);
            dateAxis.enableGestureZooming(true);
            dateAxis.enableMomentumPanning(true);
            dateAxis.enableMomentumZooming(true);
            // Double tap returns the time axis to its default range, set next as
            // SingleStation.oldDate to SingleStation.today.
            dateAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            dateAxis.setDefaultRange(new DateRange(SingleStation.oldDate, SingleStation.today));

            shinobiChart.setXAxis(dateAxis);
            NumberAxis numberAxis = new NumberAxis();
            numberAxis.enableGesturePanning(true);
            numberAxis.enableGestureZooming(true);
            numberAxis.enableMomentumPanning(true);
            numberAxis.enableMomentumZooming(true);
            numberAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            shinobiChart.setYAxis(numberAxis);

            // A series already at index 0 is removed first so that the chart does not show it
            // beside this one.
            if (shinobiChart.getSeries().size() > 0) {
                shinobiChart.removeSeries((Series) shinobiChart.getSeries().get(0));
            }

            series.setDataAdapter(dataAdapter);
            shinobiChart.addSeries(series);
            // The legend entry reads "name, unit" for the measurement chosen on the previous
            // screen.
            series.setTitle(valueName + ", " + valueUnit);
            // enable crosshair
            series.setCrosshairEnabled(true);
            legend = shinobiChart.getLegend();
            legend.setVisibility(View.VISIBLE);
            legend.setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
            legend.setPosition(Legend.Position.TOP_LEFT);

            LegendStyle style = legend.getStyle();
            style.setBackgroundColor(Color.argb(150, 255, 255, 255));
            style.setBorderWidth(2f);
            style.setBorderColor(Color.argb(255, 153, 153, 153));
            style.setCornerRadius(10f);
            style.setTextSize(11f);
            style.setSymbolsShown(true);
            style.setSymbolAlignment(Legend.SymbolAlignment.LEFT);
            style.setPadding(5f);

            LineSeriesStyle lineStyle = (LineSeriesStyle) series.getStyle();
            lineStyle.setLineWidth(2f);
            lineStyle.setLineColor(Color.argb(255, 26, 96, 164));
            shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);

        }
        // Redraw and listener registration run on every call, not only the first, so a resumed
        // activity redraws with the points just loaded.
        shinobiChart.redrawChart();
        shinobiChart.setOnCrosshairActivationStateChangedListener(this);
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(this);
        shinobiChart.setOnTickMarkUpdateListener(this);
        shinobiChart.setOnGestureListener(this);

    }

    /**
     * Rebuilds the points from LoadHistory.historyList, parsing each timestamp as UTC in
     * Constants.TIME_FORMAT and each value with Double.valueOf.
     */
    private void updateData() {
        // fill the chart data from the loaded history
        SimpleDateFormat timestamp = new SimpleDateFormat(Constants.TIME_FORMAT);
        timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (LoadHistory.historyList != null) {
            // Old points are cleared only when new history exists; with null or empty history the
            // adapter keeps the points it already had.
            if (LoadHistory.historyList.size() != 0) {
                double[] random = new double[LoadHistory.historyList.size()];
                Date[] dateStamps = new Date[LoadHistory.historyList.size()];
                dataAdapter.clear();

                for (int i = 0; i < LoadHistory.historyList.size(); i++) {
                    try {
                        dateStamps[i] = timestamp.parse(LoadHistory.historyList.get(i).getTimestamp());
                        random[i] = Double.valueOf(LoadHistory.historyList.get(i).getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry whose time or value cannot be read is left out of the chart.
                        continue;
                    }
                    // Points are added in history order, one for each entry whose time and value
                    // could be read.
                    dataAdapter.add(new DataPoint(dateStamps[i], random[i]));
                }
            }
        }
    }

    //region Tooltip update
    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> from, DataPoint<?, ?> to, DataPoint<?, ?> closest) {
        // The tooltip is placed on the data point nearest the touch, not on the touch itself.
        tooltip.setCenter(closest);
        // With name "Wind" and unit "m/s" the text is the date label, then "Wind:" on its own
        // line, then for example "7.4 m/s".
        String prefix = "\n" + valueName + ":\n";
        String postfix = " " + valueUnit;
        populateTooltipText(tooltip, closest, prefix, postfix);
    }

    // a centralized method for setting the tooltip text
    private void populateTooltipText(Tooltip tooltip, DataPoint<?, ?> closest, String prefix, String postfix) {
        DefaultTooltipView view = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> series = tooltip.getTrackedSeries();

        DateTimeAxis xAxis = (DateTimeAxis) series.getXAxis();
        NumberAxis yAxis = (NumberAxis) series.getYAxis();

        String yValue;

        // reset the stringbuilder to empty
        stringBuilder.setLength(0);
        // we know that this will be the case when using
        // DefaultTooltip so this is just cautionary
        stringBuilder.append(xAxis.getFormattedString((Date) closest.getX()));
        stringBuilder.append(prefix);

        // The axis label is parsed back with the default-locale number format so it can be
        // reformatted to one decimal, e.g. 7.38 becomes 7.4; a label that cannot be parsed is used
        // unchanged.
        NumberFormat format = NumberFormat.getInstance();

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        yValue = yAxis.getFormattedString((Double) closest.getY());
        try {
            Number number = format.parse(yValue);
            yValue = decimalFormat.format(number.doubleValue());
            stringBuilder.append(yValue);

        } catch (ParseException e) {
            stringBuilder.append(yValue);
            e.printStackTrace();
        }
        stringBuilder.append(postfix);

        view.setText(stringBuilder.toString());
    }
    //endregion

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three static holders are saved because a recreated process starts with them empty,
        // and onStart and the chart both read them.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("HistoryList", LoadHistory.historyList);
        outState.putSerializable("SingleStation", SingleStation.singleStation);
        outState.putSerializable("valueName", valueName);
        outState.putSerializable("valueUnit", valueUnit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values only fill null or empty fields, so data already loaded in this process wins
        // over the saved copy.
        if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if (LoadHistory.historyList == null || LoadHistory.historyList.isEmpty()) {
            LoadHistory.historyList = (ArrayList) savedInstanceState.getSerializable("HistoryList");
        }
        if (SingleStation.singleStation == null) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
        if (valueName == null) {
            valueName = (String) savedInstanceState.getSerializable("valueName");
        }
        if (valueUnit == null) {
            valueUnit = (String) savedInstanceState.getSerializable("valueUnit");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is filled before the chart is set up so that the first redraw already has points.
        updateData();
        setUpChart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses LoadHistory.hpDialog whenever it is set, as the activity pauses.
        if (LoadHistory.hpDialog != null) {
            LoadHistory.hpDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        // Logs a "History" analytics event carrying the station name, once each time the activity
        // starts.
        bundle.putString("Station_Name", SingleStation.singleStation.getName());
        mFirebaseAnalytics.logEvent("History", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The loading callbacks do nothing here; this screen takes its history from
     * LoadHistory.historyList instead.
     */
    @Override
    public void onLoadSitesSucceeded(String result) {

    }

    @Override
    public void onLoadSiteDetailsSucceeded(String json) {

    }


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
    public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onLongTouchDown(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onLongTouchUp(ShinobiChart shinobiChart, PointF pointF) {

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

    @Override
    public void onHistorySucceeded(String result) {

    }
}
