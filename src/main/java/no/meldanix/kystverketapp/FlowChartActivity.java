/*
 * Shows the selected station's flow history, in metres per second, as a line chart drawn with
 * MPAndroidChart. The data comes from shared static holders, not from this activity:
 * LoadHistory.historyList supplies the readings and SingleStation.singleStation supplies the
 * station name in the heading. Each onResume first runs setUpChart, which configures the chart
 * once per activity instance, and then updateData, which rebuilds the plotted line from the
 * current history list. The holders are written into the saved state bundle and read back only
 * when they have been emptied, so the chart can be drawn again after the process is recreated.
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

public class FlowChartActivity extends FragmentActivity implements ResultsListener, ShinobiChart.OnGestureListener,
        ShinobiChart.OnTickMarkUpdateListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener,
        ShinobiChart.OnCrosshairActivationStateChangedListener {



    /**
     * Used only in onStart, to log that the history chart was opened.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Heading above the chart; its text is set once, in setUpChart.
     */
    private TextView textview;
    private final StringBuilder stringBuilder = new StringBuilder();
    private LineSeries series = new LineSeries();
    private Legend legend;
    private SimpleDataAdapter<Date, Double> dataAdapter=new SimpleDataAdapter<>();
    /**
     * Stays null until the first setUpChart; updateData calls methods on it, which is why onResume
     * runs setUpChart first.
     */
    private LineChart chart;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.relativelayout);
        textview=this.findViewById(R.id.LineTitle);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


    }

    /**
     * Sets up the chart for touch dragging and scaling, with no highlights, description, legend or
     * right axis. The early return limits this to one run per activity, so the heading keeps the
     * station name that was current on the first resume.
     */
    private void setUpChart() {
        if (chart != null) {
            return;
        }

        // The heading is joined from string resources and the station name, as "<flow> (m/s) <at>
        // <station name>"; a null SingleStation.singleStation would throw here.
        textview.setText(App.getContext().getResources().getString(R.string.flow)+" (m/s) "+App.getContext().getResources().getString(R.string.at)+" "+SingleStation.singleStation.getName());
        chart = findViewById(R.id.LineChart);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // With pinch zoom off, MPAndroidChart scales the X and Y axes separately instead of
        // together.
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);

        chart.setDrawBorders(true);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.getLegend().setEnabled(false);

        // The X values are epoch milliseconds (see updateData), so AxisFormatter produces the axis
        // labels from them.
        chart.getXAxis().setValueFormatter(new AxisFormatter());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(false);
        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis() , chart.getTransformer(YAxis.AxisDependency.LEFT), 20f));
        chart.getXAxis().setGranularityEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setTextSize(16f);
        chart.getXAxis().setTextSize(16f);
        chart.getXAxis().enableGridDashedLine(40,Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisRight().enableGridDashedLine(40,Float.MAX_VALUE, Float.MAX_VALUE);
        chart.getAxisLeft().enableGridDashedLine(40,Float.MAX_VALUE, Float.MAX_VALUE);
        // Adds 15 dp of extra space to the left of the plot area and 20 dp below it, around the
        // size-16 axis labels.
        chart.setExtraOffsets(15, 0, 0, 20);
    }


    /**
     * Turns each history entry into a chart point whose x is the parsed timestamp in epoch
     * milliseconds and whose y is the parsed reading, then replaces the chart's data with one blue
     * line. When the list is null or empty nothing is changed, so a line that is already drawn
     * stays on screen.
     */
    private void updateData(){
        SimpleDateFormat sdf=new SimpleDateFormat(Constants.TIME_FORMAT); //If the time shows the incorrect time, check this
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); //Timestamps are parsed as UTC
        double[] hist;
        Date[] time;
        if(LoadHistory.historyList==null || LoadHistory.historyList.size()==0){
        }else {
            // Both arrays are sized to the full list; slots for skipped entries stay 0 and null,
            // and only yVals is passed on to the chart.
            hist = new double[LoadHistory.historyList.size()];
            time = new Date[LoadHistory.historyList.size()];
            List<Entry> yVals =new ArrayList<Entry>();
            dataAdapter.clear();
            for (int i=0;i<LoadHistory.historyList.size();i++){
                try {
                    time[i]=sdf.parse(LoadHistory.historyList.get(i).getTimestamp());
                    hist[i]=Double.valueOf(LoadHistory.historyList.get(i).getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry whose time or value cannot be read is left out of the chart.
                    continue;
                }
                // The millisecond time is cast to float because MPAndroidChart's Entry holds float
                // coordinates.
                yVals.add(new Entry((float)time[i].getTime(),(float)hist[i]));
            }
            LineDataSet set = new LineDataSet(yVals,"Current");
            set.setColor(Color.BLUE);
            set.setDrawCircles(false);
            set.setLineWidth(2f);

            LineData data = new LineData(set);
            chart.setData(data);
            // The left axis runs from zero to twice the highest reading. For example, a peak of
            // 0.8 m/s gives a scale of 0 to 1.6 m/s, which leaves the upper half of the plot
            // empty.
            chart.getAxisLeft().setAxisMaximum(2f*data.getYMax());
            chart.getAxisLeft().setAxisMinimum(0f);
            // invalidate makes the chart draw again with the new data and axis limits.
            chart.invalidate();
        }
    }//end updateData()

    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {

    }

    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> nearestDataPointX, DataPoint<?, ?> nearestDataPointY, DataPoint<?, ?> nearestDataPointXY) {
        DataPoint dataPoint = nearestDataPointXY;

        tooltip.setCenter(dataPoint);
        populateTooltipText(tooltip, dataPoint, "\n"+App.getContext().getResources().getString(R.string.flow)+":\n"," m/s");
    }

    private void populateTooltipText(Tooltip tooltip, DataPoint dataPoint, String seriesName, String unit) {
        DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();
        CartesianSeries<?> seriesTrackedByTooltip = tooltip.getTrackedSeries();
        DateTimeAxis xAxis = (DateTimeAxis) seriesTrackedByTooltip.getXAxis();
        NumberAxis yAxis = (NumberAxis) seriesTrackedByTooltip.getYAxis();

        stringBuilder.setLength(0);
        stringBuilder.append(xAxis.getFormattedString((Date) dataPoint.getX()));
        stringBuilder.append(seriesName);

        NumberFormat nf = NumberFormat.getInstance();
        DecimalFormat df = new DecimalFormat("0.0");
        String resultString = yAxis.getFormattedString((Double) dataPoint.getY());
        try {
            String formattedString = df.format(nf.parse(resultString).doubleValue());
            stringBuilder.append(formattedString);
        } catch (ParseException e) {
            stringBuilder.append(resultString);
            e.printStackTrace();
        }
        stringBuilder.append(unit);
        tooltipView.setText(stringBuilder.toString());
    }

    /**
     * Stores the three static holders in the bundle, so a recreated process can still show the
     * same station and history.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("SiteList", LoadStations.stationList);
        savedInstanceState.putSerializable("HistoryList",LoadHistory.historyList);
        savedInstanceState.putSerializable("SingleStation",SingleStation.singleStation);
    }
    /**
     * Android calls this between onStart and onResume, so a list restored here is in place before
     * updateData runs. Each holder is replaced only when it is null or empty, or when the station
     * id is 0, so data still held in memory wins over the saved copy.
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
     * The order matters: updateData uses chart, which is null until setUpChart has run.
     */
    @Override
    public void onResume(){
        super.onResume();
        setUpChart();
        updateData();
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
        // Logs a "History" event each time the activity becomes visible, including a return from
        // the background, with the localized flow label under the key "Flow".
        Bundle bundle=new Bundle();
        bundle.putString("Flow", App.getContext().getResources().getString(R.string.flow));
        mFirebaseAnalytics.logEvent("History",bundle);
    }
    @Override
    public void onStop(){
        super.onStop();
    }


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
     * The ResultsListener callbacks do nothing here; the chart reads its data only from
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
