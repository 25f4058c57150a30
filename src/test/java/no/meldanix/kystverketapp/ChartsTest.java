/*
 * Robolectric tests that drive the app from the splash screen to the map, open the sample
 * station's detail screen, and tap its reading rows. Each tap should open the matching chart
 * screen and plot the station service's logged points at the right times and values. The tests
 * also check axis bounds, two-line x labels, the History analytics event, toasts for an empty log,
 * a failed load or no network, and the rebuild of charts after recreation and after bad log
 * entries. Every test starts from AppDriver.setUp, which resets the app's shared static lists and
 * points requests at the local station server.
 */
package no.meldanix.kystverketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SupportChartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 4: tapping a reading on the station screen loads its history and opens its chart. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    // Skjærvær fyr (101) in stubs/stations.json: minutes ago and values logged in the last 6 hours.
    private static final long[] WIND_AGO = {290, 240, 180, 120, 60, 10};
    /**
     * Minutes before now of the non-wind log entries; assertPoints turns each into an expected
     * epoch time, for example 5 minutes becomes now − 300000 ms.
     */
    private static final long[] AGO = {280, 220, 160, 100, 40, 5};
    /**
     * Each array holds a reading's logged values in log order, one per position of AGO, or of
     * WIND_AGO for speed, gust and direction.
     */
    private static final double[] SPEED = {4.05, 4.87, 5.64, 6.31, 5.92, 5.26};
    private static final double[] GUST = {7.73, 8.95, 10.16, 11.42, 12.57, 12.04};
    private static final double[] DIRECTION = {176.9, 189.4, 201.3, 208.7, 219.5, 213.6};
    private static final double[] AIR = {5.36, 6.02, 6.74, 7.41, 7.58, 7.25};
    private static final double[] HUMIDITY = {89.7, 87.2, 85.3, 83.8, 82.1, 81.6};
    private static final double[] PRESSURE = {1017.66, 1016.35, 1015.12, 1014.48, 1013.71, 1013.27};
    private static final double[] FLOW = {0.46, 0.64, 0.79, 0.92, 0.88, 0.83};
    private static final double[] VISIBILITY = {8420.6, 6310.2, 4188.7, 2561.3, 1502.8, 1234.5};
    private static final double[] WATER = {0.38, 0.11, -0.18, -0.39, -0.51, -0.47};
    private static final double[] DEW = {3.14, 3.37, 3.58, 3.79, 3.91, 3.95};
    // Each reading with its chart screen and logged values; dew point stands for a type without
    // its own screen, so the tests using these give it one first.
    private static final int[] EVERY_NAME = {R.string.windspeed, R.string.visibility, R.string.flow, R.string.waterlevel,
            R.string.temp_air, R.string.humidity, R.string.air_pressure_ocean, R.string.temp_dewpoint};
    /**
     * Index-aligned with EVERY_NAME and EVERY_VALUES: index 0 is the wind screen, whose points are
     * checked against WIND_AGO; the last is the generic ChartActivity.
     */
    private static final List<Class<? extends Activity>> EVERY_SCREEN = Arrays.asList(WindChartActivity.class,
            VisibilityChartActivity.class, FlowChartActivity.class, WaterLevelChartActivity.class,
            TemperatureChartActivity.class, HumidityChartActivity.class, PressureChartActivity.class, ChartActivity.class);
    private static final double[][] EVERY_VALUES = {SPEED, VISIBILITY, FLOW, WATER, AIR, HUMIDITY, PRESSURE, DEW};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Shared server and static state are reset here, so one test's loads never leak into the
        // next.
        AppDriver.setUp();
    }

    @Test
    public void tappingWindSpeedOpensTheWindChartOfItsLog() {
        // openStation taps the named marker and its info window, then waits for SingleStation to
        // start.
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        tap(station, R.string.windspeed);
        // The chart's first series is the speed line.
        assertPoints(points(AppDriver.next(station, WindChartActivity.class)), WIND_AGO, SPEED);
    }

    @Test
    public void theWindChartLoadsSpeedGustAndDirectionByNameFromAnyWindRow() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        // Tapping the direction row rather than speed still leads to the same wind screen, with
        // all three logs loaded.
        tap(station, R.string.wind_direction);
        CombinedChart chart = AppDriver.next(station, WindChartActivity.class).findViewById(R.id.combined);
        List<? extends IDataSet<?>> lines = chart.getData().getLineData().getDataSets();
        // Speed and gust are the two line sets; direction is the single scatter set, plotted
        // against the right axis.
        assertEquals(2, lines.size());
        assertPoints(points(lines.get(0)), WIND_AGO, SPEED);
        assertPoints(points(lines.get(1)), WIND_AGO, GUST);
        ScatterDataSet direction = chart.getData().getScatterData().getDataSets().get(0);
        assertPoints(points(direction), WIND_AGO, DIRECTION);
        assertEquals(YAxis.AxisDependency.RIGHT, direction.getAxisDependency());
        // The highest of speed and gust is the 12.57 m/s gust.
        assertEquals(25.14f, chart.getAxisLeft().getAxisMaximum(), 1e-4f);
        // The left top checked above is twice that gust, 2 × 12.57 = 25.14; the right axis covers
        // the full 0 to 360 degrees.
        assertEquals(360f, chart.getAxisRight().getAxisMaximum(), 0f);
        // Quarter turns 0, 90, 180, 270 and 360 must read north, east, south, west and north again
        // on the right axis.
        int[] names = {R.string.north, R.string.east, R.string.south, R.string.west, R.string.north};
        for (int i = 0; i < names.length; i++) {
            assertEquals(context.getString(names[i]), chart.getAxisRight().getValueFormatter().getFormattedValue(i * 90f));
        }
        // drawn places the label at (5, 10): "Tue" stays at y 10 and "14:30" moves down by the
        // renderer's offset, 20 here, to 30; a label with no space is drawn once.
        assertEquals(Arrays.asList("Tue@5.0,10.0", "14:30@5.0,30.0"), drawn(chart, "Tue 14:30"));
        assertEquals(Arrays.asList("14:30@5.0,10.0"), drawn(chart, "14:30"));
        // The wind screen's History event carries "Wind", not the tapped row's name.
        assertEquals("Wind", historyEvent());
    }

    @Test
    public void temperatureHumidityAndPressureChartEveryLoggedPoint() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        int[] names = {R.string.temp_air, R.string.humidity, R.string.air_pressure_ocean};
        List<Class<? extends FragmentActivity>> screens = Arrays.asList(
                TemperatureChartActivity.class, HumidityChartActivity.class, PressureChartActivity.class);
        // names, screens and values are parallel arrays, one index per reading.
        double[][] values = {AIR, HUMIDITY, PRESSURE};
        for (int i = 0; i < names.length; i++) {
            tap(station, names[i]);
            FragmentActivity screen = AppDriver.next(station, screens.get(i));
            String label = context.getString(names[i]);
            // These charts are titled with the reading label, then " ved ", then the station name.
            assertEquals(label + " ved Skjærvær fyr", shinobi(screen).getTitle());
            assertPoints(points(screen), AGO, values[i]);
            // These screens log the reading label itself as the History value.
            assertEquals(label, historyEvent());
        }
    }

    @Test
    public void flowVisibilityAndWaterLevelChartTheirLogWithinTheirOwnAxisBounds() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        int[] names = {R.string.flow, R.string.visibility, R.string.waterlevel};
        List<Class<? extends Activity>> screens = Arrays.asList(
                FlowChartActivity.class, VisibilityChartActivity.class, WaterLevelChartActivity.class);
        double[][] values = {FLOW, VISIBILITY, WATER};
        // Flow: 0 to twice the top; visibility: lowest to highest; water level: twice the
        // lowest (-0.51) to twice the top (0.38).
        float[][] bounds = {{0f, 1.84f}, {1234.5f, 8420.6f}, {-1.02f, 0.76f}};
        // Flow's highest value is 0.92, so its top is 2 × 0.92 = 1.84; visibility spans exactly
        // its own lowest and highest values, 1234.5 to 8420.6.
        for (int i = 0; i < names.length; i++) {
            tap(station, names[i]);
            Activity screen = AppDriver.next(station, screens.get(i));
            LineChart chart = screen.findViewById(R.id.LineChart);
            // Unlike the wind chart, these screens plot a single data set.
            assertEquals(1, chart.getData().getDataSetCount());
            assertPoints(points(screen), AGO, values[i]);
            assertEquals(bounds[i][0], chart.getAxisLeft().getAxisMinimum(), 1e-3f);
            assertEquals(bounds[i][1], chart.getAxisLeft().getAxisMaximum(), 1e-3f);
            // Every line chart installs the same two-line x label renderer as the wind chart.
            assertEquals(Arrays.asList("Tue@5.0,10.0", "14:30@5.0,30.0"), drawn(chart, "Tue 14:30"));
            assertEquals(context.getString(names[i]), historyEvent());
        }
    }

    @Test
    public void anyOtherTypeOpensTheGenericChartNamedByTheReading() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        // No sample reading has a type without its own chart, so dew point is given one.
        SingleStation.singleStation.getInstantaneous().get(row(station, R.string.temp_dewpoint)).setValueType("Salinity");
        tap(station, R.string.temp_dewpoint);
        ChartActivity chart = AppDriver.next(station, ChartActivity.class);
        // The generic chart title is just the station name; the reading's name and unit go on the
        // series.
        assertEquals("Skjærvær fyr", shinobi(chart).getTitle());
        assertEquals(context.getString(R.string.temp_dewpoint) + ", ℃", shinobi(chart).getSeries().get(0).getTitle());
        assertPoints(points(chart), AGO, DEW);
        // The generic screen logs the station name as its History value.
        assertEquals("Skjærvær fyr", historyEvent());
    }

    @Test
    public void aLongerChartOptionTakesInTheValueLogged30HoursAgo() {
        // commit writes synchronously, so the "48" string is stored before the station screen
        // loads any history.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chartOption", "48").commit();
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        tap(station, R.string.temp_air);
        // 1800 minutes is 30 hours: outside the 6-hour span the other tests chart, but inside 48,
        // so that entry comes first.
        assertPoints(points(AppDriver.next(station, TemperatureChartActivity.class)),
                new long[] {1800, 280, 220, 160, 100, 40, 5}, new double[] {4.18, 5.36, 6.02, 6.74, 7.41, 7.58, 7.25});
    }

    @Test
    public void anEmptyLogOrAFailedSpeedLoadToastsNoHistoryAndOpensNoChart() {
        // This station's air temperature log is empty, so the tap only shows the no-history toast.
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Rundskjæret fyr");
        assertEquals(context.getString(R.string.no_history), toastAfterTapping(station, R.string.temp_air));
        // Every following request gets an extra "missing/" path under the server address, so the
        // wind speed load gets no log.
        System.setProperty(JSONArrayParser.BASE_URL_PROPERTY, AppDriver.baseUrl + "missing/");
        assertEquals(context.getString(R.string.no_history), toastAfterTapping(station, R.string.windspeed));
        // Neither tap may have started any screen.
        assertNull(shadowOf(station).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkATapToastsAndLoadsNothing() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        // With no active network, Connectivity.haveInternet returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.no_internet_no_history), toastAfterTapping(station, R.string.windspeed));
        assertNull(shadowOf(station).getNextStartedActivity());
    }

    @Test
    public void everyChartScreenGetsItsDataBackWhenRecreated() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        SingleStation.singleStation.getInstantaneous().get(row(station, R.string.temp_dewpoint)).setValueType("Salinity");
        // Each screen is started, its state saved, and a second instance built from the same
        // intent and bundle after the static data is wiped, so its points cannot come from the
        // lists the first run left.
        for (int i = 0; i < EVERY_NAME.length; i++) {
            tap(station, EVERY_NAME[i]);
            ActivityController<? extends Activity> first = AppDriver.start(station, EVERY_SCREEN.get(i));
            Bundle saved = new Bundle();
            // pause, saveInstanceState and stop run in the order the framework uses when a screen
            // goes to the background.
            first.pause().saveInstanceState(saved).stop();
            // As in a new process: the static station and logs start out empty.
            SingleStation.singleStation = new Station();
            LoadHistory.historyList = new ArrayList<>();
            LoadWindHistory.windSpeedHistoryList = new ArrayList<>();
            LoadWindHistory.windGustHistoryList = new ArrayList<>();
            LoadWindHistory.windDirHistoryList = new ArrayList<>();
            // setup(saved) creates, starts, restores from the bundle and resumes the new instance.
            Activity again = Robolectric.buildActivity(EVERY_SCREEN.get(i), first.getIntent()).setup(saved).get();
            assertPoints(points(again), i == 0 ? WIND_AGO : AGO, EVERY_VALUES[i]);
            assertTrue(title(again), title(again).endsWith("Skjærvær fyr"));
            // The History event logged on start names the station, not null.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
            // The last analytics line must name the station; "null" would mean the station name
            // was not restored.
            assertFalse(logs.get(logs.size() - 1).msg, logs.get(logs.size() - 1).msg.contains("null"));
            if (again instanceof WindChartActivity) {
                // Speed, gust and direction all come back.
                assertEquals(3, ((CombinedChart) again.findViewById(R.id.combined)).getData().getDataSets().size());
            } else if (again instanceof ChartActivity) {
                assertEquals(context.getString(R.string.temp_dewpoint) + ", ℃", shinobi(again).getSeries().get(0).getTitle());
            }
        }
    }

    @Test
    public void aLogEntryWhoseTimeOrValueFailsToParseIsLeftOutOfEveryChart() {
        SingleStation station = AppDriver.openStation(AppDriver.startMap(), "Skjærvær fyr");
        SingleStation.singleStation.getInstantaneous().get(row(station, R.string.temp_dewpoint)).setValueType("Salinity");
        for (int i = 0; i < EVERY_NAME.length; i++) {
            tap(station, EVERY_NAME[i]);
            ActivityController<? extends Activity> screen = AppDriver.start(station, EVERY_SCREEN.get(i));
            // The wind screen reads the three wind logs and every other screen reads the history
            // list; the bad entries go into whichever lists the open screen uses.
            List<ArrayList<MvData>> logs = i == 0 ? Arrays.asList(LoadWindHistory.windSpeedHistoryList,
                    LoadWindHistory.windGustHistoryList, LoadWindHistory.windDirHistoryList)
                    : Arrays.asList(LoadHistory.historyList);
            for (ArrayList<MvData> log : logs) {
                // The first entry's timestamp is written in a different form from the log's; the
                // second has an empty value. Both must be dropped.
                log.add(entry("5. Nov 14:50", "1.0"));
                log.add(entry("2026-11-05T14:50:00", ""));
            }
            // Pausing and resuming makes the screen draw again from lists that now hold the bad
            // entries; the points must still be the six logged ones.
            screen.pause().resume();
            assertPoints(points(screen.get()), i == 0 ? WIND_AGO : AGO, EVERY_VALUES[i]);
        }
    }

    private static MvData entry(String timestamp, String value) {
        MvData entry = new MvData();
        entry.setTimestamp(timestamp);
        entry.setValue(value);
        return entry;
    }

    private static String title(Activity screen) {
        // Line and wind screens have a title TextView; on Shinobi screens the lookup returns null
        // and the chart's own title is used.
        TextView text = screen.findViewById(screen instanceof WindChartActivity ? R.id.WindTitle : R.id.LineTitle);
        return text != null ? text.getText().toString() : shinobi(screen).getTitle();
    }

    private static int row(SingleStation station, int name) {
        String wanted = station.getString(name);
        for (int i = 0; i < station.getListAdapter().getCount(); i++) {
            // Rows are matched by the displayed MvInfo name, so the lookup follows the localized
            // string, not a fixed position.
            if (wanted.equals(((MvInfo) station.getListAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    private static void tap(SingleStation station, int name) {
        // Clicking through the ListView shadow runs the activity's real onListItemClick.
        shadowOf(station.getListView()).performItemClick(row(station, name));
    }

    private static String toastAfterTapping(SingleStation station, int name) {
        // The toast count is taken before the tap, so a toast shown earlier is never mistaken for
        // this tap's toast.
        int before = ShadowToast.shownToastCount();
        tap(station, name);
        AppDriver.waitUntil(() -> ShadowToast.shownToastCount() > before);
        return AppDriver.latestToast();
    }

    private static ShinobiChart shinobi(Activity screen) {
        return ((SupportChartFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.shinobichart)).getShinobiChart();
    }

    /** The first series of any chart screen as {x in epoch ms, y}. */
    private static double[][] points(Activity screen) {
        // A combined chart is tried first, then a line chart; if neither exists, the screen is a
        // Shinobi screen.
        BarLineChartBase<?> line = screen.findViewById(R.id.combined) != null
                ? screen.findViewById(R.id.combined) : screen.findViewById(R.id.LineChart);
        if (line != null) {
            return points(line.getData().getDataSets().get(0));
        }
        ShinobiChart chart = shinobi(screen);
        assertEquals(1, chart.getSeries().size());
        DataAdapter<?, ?> adapter = ((LineSeries) chart.getSeries().get(0)).getDataAdapter();
        // Row 0 holds the x values in epoch ms and row 1 holds the y values, the same shape as the
        // IDataSet variant below.
        double[][] out = new double[2][adapter.size()];
        for (int i = 0; i < adapter.size(); i++) {
            // Shinobi x values are Dates, turned into epoch ms so they compare like
            // MPAndroidChart's float x.
            out[0][i] = ((Date) adapter.get(i).getX()).getTime();
            out[1][i] = (Double) adapter.get(i).getY();
        }
        return out;
    }

    private static double[][] points(IDataSet<?> set) {
        double[][] out = new double[2][set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            // MPAndroidChart stores x as a float, so these times come back rounded.
            out[0][i] = set.getEntryForIndex(i).getX();
            out[1][i] = set.getEntryForIndex(i).getY();
        }
        return out;
    }

    /** Each point has its log's time and value, within the float rounding of MPAndroidChart entries. */
    private static void assertPoints(double[][] points, long[] minutesAgo, double[] values) {
        assertEquals(values.length, points[1].length);
        long now = System.currentTimeMillis();
        for (int i = 0; i < values.length; i++) {
            // Near today's epoch milliseconds a float steps by 131072 ms, so rounding moves a time
            // by up to 65536 ms; the 120000 ms slack covers that plus the time between loading and
            // checking.
            assertEquals("time " + i, now - minutesAgo[i] * 60000, points[0][i], 120000);
            // The tolerance is relative, one millionth of the value, for example about 0.001 for
            // 1017.66; a zero value would have to match exactly.
            assertEquals("value " + i, values[i], points[1][i], Math.abs(values[i]) * 1e-6);
        }
    }

    /** What the chart's own x axis renderer draws for one label, as text@x,y. */
    private static List<String> drawn(BarLineChartBase<?> chart, String label) {
        List<String> out = new ArrayList<>();
        // Instead of drawing, records each drawText call as text@x,y.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text + "@" + x + "," + y);
            }
        };
        ((CustomXAxisRenderer) chart.getRendererXAxis()).drawLabel(canvas, label, 5f, 10f, MPPointF.getInstance(0.5f, 0f), 0f);
        return out;
    }

    /** The value of the chart's "History" analytics event, the last one logged. */
    private static String historyEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Only the most recent FirebaseAnalytics log line is read, so this must be called right
        // after the event is logged.
        String event = logs.get(logs.size() - 1).msg;
        assertTrue(event, event.startsWith("History "));
        // The value is everything after the last '=' in the logged line.
        return event.substring(event.lastIndexOf('=') + 1);
    }
}
