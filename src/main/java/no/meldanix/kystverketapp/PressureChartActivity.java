/*
 * Shows a full-screen, zoomable line chart of one station's air pressure history, using data held
 * in the static fields of LoadHistory and SingleStation. On each resume, updateData turns the
 * history entries into date/value points in the adapter, then setUpChart redraws the chart; the
 * axes, series, legend and styling are built only on the first call. The crosshair tooltip shows
 * the tracked point's date and its value rounded to one decimal. Saved instance state carries the
 * shared station list, history list and chosen station, so they can be put back after the process
 * is recreated.
 */
package no.meldanix.kystverketapp;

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
import com.shinobicontrols.charts.NumberRange;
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

public class PressureChartActivity extends FragmentActivity implements ResultsListener, ShinobiChart.OnGestureListener, ShinobiChart.OnTickMarkUpdateListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener, ShinobiChart.OnCrosshairActivationStateChangedListener {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Reused buffer for tooltip text; populateTooltipText sets its length to zero on each call, so
     * text from the previous tooltip never carries over.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    private Legend legend;
    private LineSeries series;
    private SimpleDataAdapter<Date, Double> dataAdapter;
    private ShinobiChart shinobiChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter and series exist before the chart does, so updateData can fill the adapter on
        // the first resume before setUpChart attaches it to the chart.
        dataAdapter = new SimpleDataAdapter<>();
        series = new LineSeries();

        // Remove the title from the activity to make more room for the chart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings come before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_shinobichart);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Builds the chart only while shinobiChart is null, so once per activity instance; later calls
     * only redraw and set the listeners again. The title needs SingleStation.singleStation to be
     * non-null, and the layout must hold a SupportChartFragment with id shinobichart.
     */
    private void setUpChart() {

        if(shinobiChart == null){
            // Assign the ShinoChart object to the top level ShinoChart object for the class.
            shinobiChart = ((SupportChartFragment) this.getSupportFragmentManager().findFragmentById(R.id.shinobichart)).getShinobiChart();

            shinobiChart.setTitle(App.getContext().getResources().getString(R.string.air_pressure_ocean) + " " + App.getContext().getResources().getString(R.string.at) + " " + SingleStation.singleStation.getName());
            shinobiChart.getTitleStyle().setTextSize(20f);

            // Creating a date axis object and specifying its default range.
            DateTimeAxis xAxis = new DateTimeAxis();
            xAxis.enableGesturePanning(true);
            xAxis.enableGestureZooming(true);
            xAxis.enableMomentumPanning(true);
            xAxis.enableMomentumZooming(true);
            xAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            // The default range runs from SingleStation.oldDate to SingleStation.today; a double
            // tap returns the axis to this range after panning or zooming.
            xAxis.setDefaultRange(new DateRange(SingleStation.oldDate, SingleStation.today));
            xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);

            // Always show ticks and labels
            xAxis.getStyle().getTickStyle().setMinorTicksShown(true);
            xAxis.getStyle().getTickStyle().setMajorTicksShown(true);
            xAxis.getStyle().getTickStyle().setLabelsShown(true);

            shinobiChart.setXAxis(xAxis);

            // Creating the left axis object and specifying its default range.
            NumberAxis yAxis = new NumberAxis();
            yAxis.enableGesturePanning(true);
            yAxis.enableGestureZooming(true);
            yAxis.enableMomentumPanning(true);
            yAxis.enableMomentumZooming(true);

            yAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            // Fixed window of 950 to 1055 hPa, set regardless of the data; readings outside it are
            // only seen after panning or zooming.
            yAxis.setDefaultRange(new NumberRange(950d, 1055d));
            // Reserves label space as wide as this sample label, so four-digit pressures with one
            // decimal fit.
            yAxis.setExpectedLongestLabel("1000.0");
            // Adding the yAxis to the chart. It will be placed on the left by default.
            shinobiChart.setYAxis(yAxis);

            // Removes a leftover first series so that only this activity's series is drawn; only
            // the series at index 0 is removed.
            if(shinobiChart.getSeries().size()>0){
                shinobiChart.removeSeries(shinobiChart.getSeries().get(0));
            }

            series.setDataAdapter(dataAdapter);
            shinobiChart.addSeries(series);

            //Setting title for series to be used for the chart legend
            series.setTitle(App.getContext().getResources().getString(R.string.air_pressure_ocean) + ", hPa");

            //Crosshair Styling
            series.setCrosshairEnabled(true);

            //Legend Styling
            legend = shinobiChart.getLegend();

            legend.setVisibility(View.VISIBLE);
            legend.setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
            legend.setPosition(Legend.Position.TOP_LEFT);

            LegendStyle style = legend.getStyle();
            // Alpha 150 of 255 makes the white background partly see-through, so the line behind
            // the legend stays visible.
            style.setBackgroundColor(Color.argb(150,255,255,255));
            style.setBorderWidth(2f);
            style.setBorderColor(Color.argb(255, 153, 153, 153));
            style.setCornerRadius(10f);
            style.setTextSize(11f);
            style.setSymbolsShown(true);
            style.setSymbolAlignment(Legend.SymbolAlignment.LEFT);
            style.setPadding(5f);

            // Setting the line width and color for the series:
            LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) this.series.getStyle();
            lineSeriesStyle.setLineWidth(2f);
            lineSeriesStyle.setLineColor(Color.argb(255, 26, 96, 164));

            shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18f);
        }

        // Runs on every resume, outside the one-time block, so points that updateData added since
        // the last call are drawn.
        shinobiChart.redrawChart();

        // Setting listener.
        shinobiChart.setOnCrosshairActivationStateChangedListener(this);
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(this);
        shinobiChart.setOnTickMarkUpdateListener(this);
        shinobiChart.setOnGestureListener(this);
    }

    /**
     * Rebuilds the adapter from LoadHistory.historyList, reading each timestamp with
     * Constants.TIME_FORMAT and each value as a double. If the list is null or empty, it returns
     * without clearing, so the adapter keeps the points it already held.
     */
    private void updateData() {
        final SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIME_FORMAT);
        // Timestamps are read as UTC; without this, parsing would use the device's time zone and
        // shift every point.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date[] dateList;
        double[] valueList;

        if(LoadHistory.historyList!=null && LoadHistory.historyList.size() != 0) {
            // Arrays match the list size; slots for skipped entries keep null or 0.0 but are never
            // added to the adapter.
            valueList = new double[LoadHistory.historyList.size()];
            dateList = new Date[LoadHistory.historyList.size()];

            // Clearing first keeps a second resume from adding every point a second time.
            dataAdapter.clear();

            for (int i=0; i<LoadHistory.historyList.size(); i++) {
                try {
                    // An unreadable timestamp makes parse throw ParseException, which the catch
                    // below handles.
                    dateList[i] = sdf.parse(LoadHistory.historyList.get(i).getTimestamp());
                    valueList[i] = Double.valueOf(LoadHistory.historyList.get(i).getValue());

                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }

                // Reached only when both the date and the value were read.
                dataAdapter.add(new DataPoint<>(dateList[i], valueList[i]));
            }
        }
    }

    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> leftDataPoint, DataPoint<?, ?> rightDataPoint, DataPoint<?, ?> centerDataPoint) {
        // Anchors the tooltip on the data point the crosshair is tracking.
        tooltip.setCenter(centerDataPoint);
        populateTooltipText(tooltip, centerDataPoint, "\n" + App.getContext().getResources().getString(R.string.air_pressure_ocean) + ":\n", " hPa");
    }

    /**
     * Builds the tooltip text as the axis-formatted date, the series name, the value and the unit.
     * The value is formatted by the Y axis, parsed back with the default locale's NumberFormat,
     * and rewritten with one decimal: an axis string of 1013.27 becomes 1013.3. If that parse
     * fails, the axis string is used unchanged. The casts expect the DateTimeAxis, NumberAxis and
     * Date/Double points that setUpChart and updateData set up.
     */
    private void populateTooltipText(Tooltip tooltip, DataPoint<?,?> centerDataPoint, String tooltipSeriesName, String unit) {
        DefaultTooltipView view = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> series = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) series.getXAxis();
        NumberAxis yAxis = (NumberAxis) series.getYAxis();

        stringBuilder.setLength(0);
        stringBuilder.append(xAxis.getFormattedString((Date) centerDataPoint.getX()));
        stringBuilder.append(tooltipSeriesName);

        NumberFormat format = NumberFormat.getInstance();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String temp = yAxis.getFormattedString((Double) centerDataPoint.getY());

        try {
            Number number = format.parse(temp);
            stringBuilder.append(decimalFormat.format(number.doubleValue()));
        }catch (ParseException e){
            stringBuilder.append(temp);
            e.printStackTrace();
        }

        stringBuilder.append(unit);
        view.setText(stringBuilder.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onRestoreInstanceState.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("HistoryList", LoadHistory.historyList);
        outState.putSerializable("SingleStation", SingleStation.singleStation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each value comes from the bundle only when the static copy is missing or empty, so data
        // still in memory takes priority.
        if(LoadStations.stationList==null || LoadStations.stationList.isEmpty()){
            //noinspection unchecked
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if(LoadHistory.historyList==null || LoadHistory.historyList.isEmpty()){
            //noinspection unchecked
            LoadHistory.historyList = (ArrayList) savedInstanceState.getSerializable("HistoryList");
        }
        // A station id of 0 is treated as no station chosen.
        if(SingleStation.singleStation==null || SingleStation.singleStation.getId()==0){
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded before the chart is set up, so the first redraw already shows the points.
        updateData();
        setUpChart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes LoadHistory's shared dialog, if there is one, when the activity leaves the
        // foreground.
        if(LoadHistory.hpDialog!=null) {
            LoadHistory.hpDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        // Logs a History analytics event on each start, tagged with the localized series name.
        bundle.putString("air_pressure", App.getContext().getResources().getString(R.string.air_pressure_ocean));
        mFirebaseAnalytics.logEvent("History", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCrosshairActivationStateChanged(ShinobiChart shinobiChart) {
    }

    /**
     * The ResultsListener callbacks are empty; this activity reads its data from LoadHistory's
     * static list instead.
     */
    @Override
    public void onHistorySucceeded(String result) {

    }

    @Override
    public void onLoadSitesSucceeded(String result) {

    }

    @Override
    public void onLoadSiteDetailsSucceeded(String result) {

    }

    /**
     * The tick mark and gesture callbacks from here on take no action, so tick drawing and axis
     * gestures keep the chart's own behaviour.
     */
    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {

    }

    @Override
    public void onDoubleTapDown(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onDoubleTapUp(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onLongTouchDown(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onLongTouchUp(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onPinch(ShinobiChart shinobiChart, PointF firstPoint, PointF secondPoint, PointF scale) {

    }

    @Override
    public void onPinchEnd(ShinobiChart shinobiChart, PointF center, boolean momentum,
                           PointF scale) {

    }

    @Override
    public void onSecondTouchDown(ShinobiChart shinobiChart, PointF firstPoint, PointF secondPoint) {

    }

    @Override
    public void onSecondTouchUp(ShinobiChart shinobiChart, PointF firstPoint, PointF secondPoint) {

    }

    @Override
    public void onSingleTouchDown(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onSingleTouchUp(ShinobiChart shinobiChart, PointF point) {

    }

    @Override
    public void onSwipe(ShinobiChart shinobiChart, PointF startPoint, PointF endPoint) {

    }

    @Override
    public void onSwipeEnd(ShinobiChart shinobiChart, PointF point, boolean momentum,
                           PointF velocity) {

    }
}
