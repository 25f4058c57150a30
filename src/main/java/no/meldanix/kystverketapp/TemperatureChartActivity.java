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

//Activity with chart for temperature values

public class TemperatureChartActivity extends FragmentActivity implements ResultsListener, ShinobiChart.OnGestureListener, ShinobiChart.OnTickMarkUpdateListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener, ShinobiChart.OnCrosshairActivationStateChangedListener {

    /**
     * One adapter and one series live for the whole activity, so each resume refills the same
     * adapter instead of building a new series.
     */
    private ShinobiChart shinobiChart;
    private Legend legend;
    private final StringBuilder stringBuilder = new StringBuilder();
    private SimpleDataAdapter<Date, Double> dataAdapter = new SimpleDataAdapter<>();
    private LineSeries series = new LineSeries();
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set chart layout
        setContentView(R.layout.activity_shinobichart);

        //Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // In a new process the static station is empty, and onStart reads its name before
        // onRestoreInstanceState runs, so the saved station is put back here.
        if (savedInstanceState != null && (SingleStation.singleStation == null || SingleStation.singleStation.getId() == 0)) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }
    }

    //setLayout for chart
    private void setUpChart() {

        // The chart is configured only on the first resume. Later resumes skip to the redraw below
        // and keep the existing axes, series and legend.
        if (this.shinobiChart == null) {

            // Get the chart view object
            this.shinobiChart = ((SupportChartFragment) getSupportFragmentManager().findFragmentById(R.id.shinobichart)).getShinobiChart();

            // set title with station name
            this.shinobiChart.setTitle(App.getContext().getResources().getString(R.string.temp_air) + " " + App.getContext().getResources().getString(R.string.at) + " " + SingleStation.singleStation.getName());

            //set the textsize on title
            this.shinobiChart.getTitleStyle().setTextSize(20.0f);

            //define x-axis
            DateTimeAxis xAxis = new DateTimeAxis();
            // allow the xAxis to be panned/zoomed using user gestures
            xAxis.enableGesturePanning(true);
            // A double tap returns the x-axis to SingleStation.oldDate through
            // SingleStation.today, the default range set below.
            xAxis.enableGestureZooming(true);
            xAxis.enableMomentumPanning(true);
            xAxis.enableMomentumZooming(true);
            // double tap resets the zoom level of the axis
            xAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            // set the default viewport extents for the axis
            xAxis.setDefaultRange(new DateRange(SingleStation.oldDate, SingleStation.today));
            // tick marks and labels stay inside axis
            xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
            //show minor ticks
            xAxis.getStyle().getTickStyle().setMinorTicksShown(true);
            //show major ticks
            xAxis.getStyle().getTickStyle().setMajorTicksShown(true);
            //show labels
            xAxis.getStyle().getTickStyle().setLabelsShown(true);
            //add the x-axis
            this.shinobiChart.setXAxis(xAxis);

            //define y-axis
            NumberAxis yAxis = new NumberAxis();
            //allow the yAxis to be panned/zoomed using user gestures
            yAxis.enableGesturePanning(true);
            // A double tap returns the y-axis to -22 through 32. The width of "-30.0" is reserved
            // so that labels below that range still fit.
            yAxis.enableGestureZooming(true);
            yAxis.enableMomentumPanning(true);
            yAxis.enableMomentumZooming(true);
            // double tap resets the zoom level of the axis
            yAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
            // set the default viewport extents for the axis
            yAxis.setDefaultRange(new NumberRange(-22.0, 32.0));
            //reserve label space for the longest expected label
            yAxis.setExpectedLongestLabel("-30.0");
            //set yAxis
            this.shinobiChart.setYAxis(yAxis);

            // remove any previous series if this has already been called
            if (this.shinobiChart.getSeries().size() > 0) {
                // This removes at most the first series, leaving room for this activity's single
                // series added below.
                shinobiChart.removeSeries(this.shinobiChart.getSeries().get(0));
            }

            //insert series in chart style
            series.setDataAdapter(dataAdapter);
            // The adapter is attached before the series is added, so points put into dataAdapter
            // show on the next redraw.
            shinobiChart.addSeries(series);
            series.setTitle(App.getContext().getResources().getString(R.string.temp_air) + ", ℃ ");
            series.setCrosshairEnabled(true);

            //Legend style
            legend = shinobiChart.getLegend();
            legend.setVisibility(View.VISIBLE);
            legend.setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
            legend.setPosition(Legend.Position.TOP_LEFT);

            // A background alpha of 150 out of 255 is about 59% opacity, so the plot stays
            // readable under a legend placed inside the plot area.
            LegendStyle legendStyle = legend.getStyle();
            // set the style items of the legend
            legendStyle.setBackgroundColor(Color.argb(150, 255, 255, 255));
            legendStyle.setBorderWidth(2.0f);
            legendStyle.setBorderColor(Color.argb(255, 153, 153, 153));
            legendStyle.setCornerRadius(10.0f);
            legendStyle.setTextSize(11.0f);
            legendStyle.setSymbolsShown(true);
            legendStyle.setSymbolAlignment(Legend.SymbolAlignment.LEFT);
            legendStyle.setPadding(5.0f);

            // change the style of the line
            LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) series.getStyle();
            lineSeriesStyle.setLineWidth(2.0f);
            lineSeriesStyle.setLineColor(Color.argb(255, 26, 96, 164));

            //set text size on tooltip
            shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18.0f);


        }

        //refreshing chart view
        shinobiChart.redrawChart();

        //register listeners
        shinobiChart.setOnCrosshairActivationStateChangedListener(this);
        // Listeners are set on every resume, including resumes that skip the configuration block.
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(this);
        shinobiChart.setOnTickMarkUpdateListener(this);
        shinobiChart.setOnGestureListener(this);

    }

    //load data into chart
    private void updateData() {

        // Timestamps are read as UTC and carry no offset. parse() ignores any text after the
        // seconds, such as fractional seconds or a zone letter.
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.TIME_FORMAT);
        //set time zone to UTC (no time zone)
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // With a null or empty history the adapter is not cleared, so points from an earlier load
        // stay on the chart.
        if (LoadHistory.historyList != null && LoadHistory.historyList.size() != 0) {

            double[] temp = new double[LoadHistory.historyList.size()];
            Date[] time = new Date[LoadHistory.historyList.size()];

            //remove data from list before i repopulate it (incase we have earlier data)
            dataAdapter.clear();

            for (int i = 0; i < LoadHistory.historyList.size(); i++) {

                try {

                    // The timestamp and the value of entry i are parsed into the same index, and
                    // that index pairs them in one DataPoint.
                    time[i] = sdf.parse(LoadHistory.historyList.get(i).getTimestamp());
                    temp[i] = Double.valueOf(LoadHistory.historyList.get(i).getValue());

                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }

                // One point is added per readable history entry, in list order.
                dataAdapter.add(new DataPoint(time[i], temp[i]));

            }

        }
    }

    //Override methode for label formatting for each point in series
    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> dataPoint, DataPoint<?, ?> dataPoint1, DataPoint<?, ?> dataPoint2) {
        // The tooltip is centred on, and labelled from, the third data point argument.
        tooltip.setCenter(dataPoint2);
        String premsg = "\n" + App.getContext().getResources().getString(R.string.temp_air) + ":\n";
        String postmsg = " ℃";

        populateTooltipText(tooltip, dataPoint2, premsg, postmsg);

    }

    //label formatting for each point in series
    private void populateTooltipText(Tooltip tooltip, DataPoint<?, ?> dataPoint, String premsg, String postmsg) {

        // The casts rely on setUpChart giving the series a DateTimeAxis on x and a NumberAxis on
        // y.
        DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> series = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) series.getXAxis();
        NumberAxis yAxis = (NumberAxis) series.getYAxis();

        // The builder is a reused field. Clearing it keeps text from the previous tracked point
        // out of this tooltip.
        stringBuilder.setLength(0);

        //get xAxis
        stringBuilder.append(xAxis.getFormattedString((Date) dataPoint.getX()));

        stringBuilder.append(premsg);

        // Both formats use the device locale, so the axis text parsed here and the one-decimal
        // output share the same decimal separator.
        NumberFormat format = NumberFormat.getInstance();
        DecimalFormat df = new DecimalFormat("0.0");

        //get yAxis
        String yValue = yAxis.getFormattedString((Double) dataPoint.getY());

        try {

            // Axis text is parsed back to a number and shown with exactly one decimal, e.g.
            // "12.34" becomes "12.3" and "5" becomes "5.0".
            stringBuilder.append(df.format(format.parse(yValue).doubleValue()));

        } catch (ParseException e) {
            // Axis text that does not parse as a number in the device locale is shown unchanged.
            stringBuilder.append(yValue);
            e.printStackTrace();
        }


        stringBuilder.append(postmsg);

        // The text reads: the date on the first line, the air temperature label and a colon on the
        // next, then the value with ℃.
        tooltipView.setText(stringBuilder.toString());


    }

    @Override
    public void onCrosshairActivationStateChanged(ShinobiChart shinobiChart) {

    }

    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {
        //called when updating tick marks of axis
    }

    //Overrides for gestures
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
    public void onPinch(ShinobiChart shinobiChart, PointF pointF, PointF pointF1, PointF pointF2) {

    }

    @Override
    public void onPinchEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {

    }

    @Override
    public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSingleTouchDown(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onSingleTouchUp(ShinobiChart shinobiChart, PointF pointF) {

    }

    @Override
    public void onSwipe(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

    }

    @Override
    public void onSwipeEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {

    }

    //save data to the instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The static lists and the selected station are saved so they can be put back after the
        // activity is recreated. The restore casts expect ArrayList values.
        outState.putSerializable("SiteList", LoadStations.stationList);
        outState.putSerializable("HistoryList", LoadHistory.historyList);
        outState.putSerializable("SingleStation", SingleStation.singleStation);

    }

    //restore data from the instance state
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Restore only fills values that are null or empty in memory, so data already loaded is
        // never replaced by the saved copy.
        if (LoadStations.stationList == null || LoadStations.stationList.isEmpty()) {
            LoadStations.stationList = (ArrayList) savedInstanceState.getSerializable("SiteList");
        }
        if (LoadHistory.historyList == null || LoadHistory.historyList.isEmpty()) {
            LoadHistory.historyList = (ArrayList) savedInstanceState.getSerializable("HistoryList");
        }
        if (SingleStation.singleStation == null) {
            SingleStation.singleStation = (Station) savedInstanceState.getSerializable("SingleStation");
        }

    }

    @Override
    public void onResume() {
        // Data is loaded before setUpChart, so the redraw at the end of setUpChart shows the
        // current history.
        super.onResume();
        updateData();
        setUpChart();

    }

    @Override
    protected void onPause() {
        super.onPause();

        //dismiss the history progress dialog if it is showing
        if (LoadHistory.hpDialog != null) {
            // The shared history progress dialog is dismissed whenever this screen pauses.
            LoadHistory.hpDialog.dismiss();
        }
    }

    @Override
    public void onHistorySucceeded(String success) {
        //UNUSED
    }

    @Override
    public void onLoadSitesSucceeded(String success) {
        //UNUSED
    }

    @Override
    public void onLoadSiteDetailsSucceeded(String success) {
        //UNUSED
    }

    //log analytics event on start
    @Override
    public void onStart() {
        super.onStart();

        Bundle params = new Bundle();
        // The event parameter key is the station name and its value is the air temperature label.
        // SingleStation.singleStation must be non-null at this point.
        params.putString(SingleStation.singleStation.getName(), App.getContext().getResources().getString(R.string.temp_air));
        mFirebaseAnalytics.logEvent("History", params);


    }

    @Override
    public void onStop() {

        super.onStop();
    }

}
