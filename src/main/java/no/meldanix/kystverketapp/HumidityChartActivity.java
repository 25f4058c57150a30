/*
 * Shows the selected station's relative humidity history as a line chart inside a ShinobiChart
 * fragment, with a crosshair tooltip that gives the time and value of the nearest point.
 * updateData fills the data adapter from LoadHistory.historyList. On its first call, setUpChart
 * attaches that adapter to the series, along with a date X axis and a percentage Y axis; later
 * calls only redraw the chart and register the listeners. Because the adapter object is shared,
 * onResume can fill it before the chart is set up. The history, the station list and the selected
 * station are saved to and restored from the instance state bundle, so the chart can be rebuilt
 * after the process is recreated.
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
import com.shinobicontrols.charts.DateFrequency;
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

public class HumidityChartActivity extends FragmentActivity implements ResultsListener, ShinobiChart.OnGestureListener,
        ShinobiChart.OnTickMarkUpdateListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener,
        ShinobiChart.OnCrosshairActivationStateChangedListener {



    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Taken from the layout's chart fragment on the first setUpChart and kept afterwards; once it
     * is non-null, the one-time setup is skipped.
     */
    private ShinobiChart shinobiChart;
    /**
     * Reused by populateTooltipText for each tooltip update and emptied at the start of every
     * call, so earlier text never carries over.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    private LineSeries series = new LineSeries();
    private Legend legend;
    /**
     * Holds the plotted points. setUpChart attaches it to series and updateData refills it, so
     * both methods work on this one object.
     */
    private SimpleDataAdapter<Date, Double> dataAdapter=new SimpleDataAdapter<Date, Double>();
    /**
     * Added to the chart in setUpChart. populateTooltipText casts the tracked series' axes back to
     * DateTimeAxis and NumberAxis, and the cast works because these are the axes used.
     */
    DateTimeAxis xAxis = new DateTimeAxis();
    NumberAxis yAxis = new NumberAxis();
    private NumberAxis yAxis2 = new NumberAxis();
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shinobichart);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }


    /**
     * Runs on every resume. Only the first call builds the axes, series and legend; every call
     * ends with a redraw and the listener registration.
     */
    private void setUpChart() {

        if(shinobiChart == null) {
            // Get a handle to the ShinobiChart instance:
            shinobiChart = ((SupportChartFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.shinobichart)).getShinobiChart();

            // Set title for the chart:

            shinobiChart.setTitle(App.getContext().getResources().getString(R.string.humidity)+" "+App.getContext().getResources().getString(R.string.at)+" "+SingleStation.singleStation.getName());
            shinobiChart.getTitleStyle().setTextSize(20f);

            // Detach any series and axes from the chart to avoid duplicating them when we reuse the chart with new data:
            while(shinobiChart.getSeries().size() > 0)
                shinobiChart.removeSeries(shinobiChart.getSeries().get(0));
            while(shinobiChart.getAllXAxes().size() > 0)
                shinobiChart.removeXAxis(shinobiChart.getAllXAxes().get(0));
            while(shinobiChart.getAllYAxes().size() > 0)
                shinobiChart.removeYAxis(shinobiChart.getAllYAxes().get(0));

            xAxis.enableGesturePanning(true);
            xAxis.enableGestureZooming(true);
            xAxis.enableMomentumPanning(true);
            xAxis.enableMomentumZooming(true);
            // A double tap returns the axis to its default range, which undoes any pan or zoom
            // made with the gestures enabled above.
            xAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);

            // The default span runs from SingleStation.oldDate to SingleStation.today as they are
            // on the first setup; later changes to those dates are not applied to this axis.
            DateRange xRange = new DateRange(SingleStation.oldDate,SingleStation.today);
            xAxis.setDefaultRange(xRange);

            // Handling the labels at the ends of the axis
            xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);

            // Show ticks
            xAxis.getStyle().getTickStyle().setMinorTicksShown(true);
            xAxis.getStyle().getTickStyle().setMajorTicksShown(true);
            xAxis.getStyle().getTickStyle().setLabelsShown(true);
            // Leaves 30 minutes of empty time after the end of the axis range.
            DateFrequency dateFrequency = new DateFrequency(30, DateFrequency.Denomination.MINUTES);
            xAxis.setRangePaddingHigh(dateFrequency);

            shinobiChart.setXAxis(xAxis);

            //Enabling the Y axis itself:
            yAxis.enableGesturePanning(true);
            yAxis.enableGestureZooming(true);
            yAxis.enableMomentumPanning(true);
            yAxis.enableMomentumZooming(true);
            yAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            // Relative humidity lies between 0 and 100 percent; the extra 5 keeps a reading of 100
            // below the top edge of the plot.
            yAxis.setDefaultRange(new NumberRange(0.0, 105.0));
            // Reserves label room for text as wide as "100.0", the widest value expected on this
            // axis.
            yAxis.setExpectedLongestLabel("100.0");


            shinobiChart.setYAxis(yAxis);

            // Set Series data adapter and append to chart
            series.setDataAdapter(dataAdapter);
            // The series is added before it is styled; the title and line style settings below act
            // on this same series object.
            shinobiChart.addSeries(series);


            series.setTitle(App.getContext().getResources().getString(R.string.humidity)+", %");
            // The crosshair on this series produces the calls to onTrackingInfoChanged, which
            // write the tooltip text.
            series.setCrosshairEnabled(true);

            //Setting up the legend style
            legend = shinobiChart.getLegend();
            legend.setVisibility(View.VISIBLE);
            legend.setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
            legend.setPosition(Legend.Position.TOP_LEFT);
            LegendStyle style = legend.getStyle();
            // Semi-transparent white (alpha 150 of 255), so the line stays visible under the
            // legend inside the plot area.
            style.setBackgroundColor(Color.argb(150, 255, 255, 255));
            style.setBorderWidth(2.0f);
            style.setBorderColor(Color.argb(255, 153, 153, 153));
            style.setCornerRadius(10.0f);
            style.setTextSize(11);
            style.setSymbolsShown(true);
            style.setSymbolAlignment(Legend.SymbolAlignment.LEFT);
            style.setPadding(5);
        LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) series.getStyle();
            lineSeriesStyle.setLineWidth(2.0f);
            lineSeriesStyle.setLineColor(Color.argb(255,26,96,164));
            shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18);
        }
        // Runs on every resume, not only the first, so the points that updateData has just put
        // into the adapter are drawn.
        shinobiChart.redrawChart();
        // The activity is registered for crosshair, tooltip, tick-mark and gesture events; only
        // the tooltip callback does any work.
        shinobiChart.setOnCrosshairActivationStateChangedListener(this);
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(this);
        shinobiChart.setOnTickMarkUpdateListener(this);
        shinobiChart.setOnGestureListener(this);
    }
    /**
     * Clears the adapter and adds one DataPoint per history entry. The timestamp is parsed as UTC
     * with Constants.TIME_FORMAT and the value is parsed as a double. When the list is null or
     * empty the adapter is not cleared, so previously loaded points remain.
     */
    private void updateData(){
        SimpleDateFormat sdf=new SimpleDateFormat(Constants.TIME_FORMAT); //If the time shows the incorrect time, check this
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); //Timestamps are parsed as UTC
        double[] humidity;
        Date[] time;
        if (LoadHistory.historyList==null|| LoadHistory.historyList.size()==0){
        }else {
            // Both arrays are sized to the full list; slots for skipped entries keep 0 and null.
            humidity = new double[LoadHistory.historyList.size()];
            time = new Date[LoadHistory.historyList.size()];
            dataAdapter.clear();

            for(int i=0;i<LoadHistory.historyList.size();i++){
                try {
                    time[i] = sdf.parse(LoadHistory.historyList.get(i).getTimestamp());
                    humidity[i]=Double.valueOf(LoadHistory.historyList.get(i).getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }
                // Only entries that yield both a time and a value reach the adapter, so a bad row
                // shortens the series and the loop continues.
                dataAdapter.add(new DataPoint(time[i], humidity[i]));

            }

        }
    }//end updateData()

    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {

    }

    /**
     * Uses the point nearest in both X and Y, and centers the tooltip on it before writing its
     * text.
     */
    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> nearestDataPointX, DataPoint<?, ?> nearestDataPointY, DataPoint<?, ?> nearestDataPointXY) {
        DataPoint dataPoint = nearestDataPointXY;

        tooltip.setCenter(dataPoint);
        // The series text "\n<humidity>:\n" and the unit " %" make the tooltip read as three
        // lines: the date, the label, then the value with its unit.
        populateTooltipText(tooltip, dataPoint, "\n"+App.getContext().getResources().getString(R.string.humidity)+":\n"," %");
    }

    /**
     * Builds the text from the tracked series' own axes, so the date appears in the X axis format
     * and the number is first formatted by the Y axis.
     */
    private void populateTooltipText(Tooltip tooltip, DataPoint dataPoint, String seriesName, String unit) {
        DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> seriesTrackedByTooltip = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) seriesTrackedByTooltip.getXAxis();
        NumberAxis yAxis = (NumberAxis) seriesTrackedByTooltip.getYAxis();

        stringBuilder.setLength(0);
        stringBuilder.append(xAxis.getFormattedString((Date) dataPoint.getX()));
        stringBuilder.append(seriesName);

        // The axis string is parsed back with the default locale's NumberFormat and written again
        // with exactly one decimal. In a locale with a decimal point, "57.38" becomes "57.4" and
        // "60" becomes "60.0".
        NumberFormat nf = NumberFormat.getInstance();
        DecimalFormat df = new DecimalFormat("0.0");
        String resultString = yAxis.getFormattedString((Double) dataPoint.getY());
        try {
            String formattedString = df.format(nf.parse(resultString).doubleValue());
            stringBuilder.append(formattedString);
        } catch (ParseException e) {
            // If the axis string cannot be parsed, it is shown unchanged, so the tooltip still
            // carries a value.
            stringBuilder.append(resultString);
            e.printStackTrace();
        }
        stringBuilder.append(unit);
        tooltipView.setText(stringBuilder.toString());
    }//end populateTooltipText

    /**
     * Stores the three static holders, so a recreated process can show the same station and
     * history again.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("SiteList", LoadStations.stationList);
        savedInstanceState.putSerializable("HistoryList",LoadHistory.historyList);
        savedInstanceState.putSerializable("SingleStation",SingleStation.singleStation);
    }
    /**
     * Called between onStart and onResume, so a restored list is in place before updateData. Each
     * holder is replaced only when it is null or empty, or when the station id is 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(LoadStations.stationList == null || LoadStations.stationList.isEmpty()){
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if(LoadHistory.historyList == null || LoadHistory.historyList.isEmpty()) {
            LoadHistory.historyList = (ArrayList) savedInstanceState.getSerializable("HistoryList");
        }
        if(SingleStation.singleStation == null || SingleStation.singleStation.getId() == 0) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }
    /**
     * updateData can run before setUpChart here because it only touches the adapter field and
     * never the chart; setUpChart then attaches the adapter or redraws.
     */
    @Override
    public void onResume(){
        super.onResume();
        updateData();
        setUpChart();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Closes LoadHistory's shared progress dialog, if one exists, whenever this screen leaves
        // the foreground.
        if (LoadHistory.hpDialog != null){
            LoadHistory.hpDialog.dismiss();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Logs a "History" event each time the screen becomes visible, with the localized humidity
        // label under the key "Humidity".
        Bundle bundle=new Bundle();
        bundle.putString("Humidity", App.getContext().getResources().getString(R.string.humidity));
        mFirebaseAnalytics.logEvent("History",bundle);
    }
    @Override
    public void onStop(){
        super.onStop();
    }


    /**
     * The gesture callbacks are registered in setUpChart but do nothing; panning and zooming come
     * from the axis settings.
     */
    @Override
    public void onSwipe(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {
    }

    @Override
    public void onSwipeEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {
    }

    @Override
    public void onDoubleTapUp(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onDoubleTapDown(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onSingleTouchUp(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onSingleTouchDown(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onPinch(ShinobiChart shinobiChart, PointF pointF, PointF pointF1, PointF pointF2) {
    }

    @Override
    public void onPinchEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {
    }

    @Override
    public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {
    }

    @Override
    public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {
    }

    @Override
    public void onLongTouchUp(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onLongTouchDown(ShinobiChart shinobiChart, PointF pointF) {
    }

    @Override
    public void onCrosshairActivationStateChanged(ShinobiChart shinobiChart) {
    }

    /**
     * The ResultsListener callbacks do nothing here; the data comes only from
     * LoadHistory.historyList.
     */
    @Override
    public void onLoadSitesSucceeded(String responseString){
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String responseString){
    }

    @Override
    public void onHistorySucceeded(String responseString){
    }

}
