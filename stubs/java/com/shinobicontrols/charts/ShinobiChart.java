// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ShinobiChart {
    public interface OnGestureListener {
        void onSingleTouchDown(ShinobiChart chart, PointF point);
        void onSingleTouchUp(ShinobiChart chart, PointF point);
        void onDoubleTapDown(ShinobiChart chart, PointF point);
        void onDoubleTapUp(ShinobiChart chart, PointF point);
        void onSecondTouchDown(ShinobiChart chart, PointF firstPoint, PointF secondPoint);
        void onSecondTouchUp(ShinobiChart chart, PointF firstPoint, PointF secondPoint);
        void onLongTouchDown(ShinobiChart chart, PointF point);
        void onLongTouchUp(ShinobiChart chart, PointF point);
        void onSwipe(ShinobiChart chart, PointF startPoint, PointF endPoint);
        void onSwipeEnd(ShinobiChart chart, PointF point, boolean momentum, PointF velocity);
        void onPinch(ShinobiChart chart, PointF firstPoint, PointF secondPoint, PointF scale);
        void onPinchEnd(ShinobiChart chart, PointF center, boolean momentum, PointF scale);
    }

    public interface OnTickMarkUpdateListener {
        void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis);
    }

    public interface OnTrackingInfoChangedForTooltipListener {
        void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> from, DataPoint<?, ?> to, DataPoint<?, ?> closest);
    }

    public interface OnCrosshairActivationStateChangedListener {
        void onCrosshairActivationStateChanged(ShinobiChart chart);
    }

    private String title;
    private final TitleStyle titleStyle = new TitleStyle();
    private final List<Axis<?, ?>> xAxes = new ArrayList<>();
    private final List<Axis<?, ?>> yAxes = new ArrayList<>();
    private final List<Series<?>> series = new ArrayList<>();
    private final Legend legend = new Legend();
    private final Crosshair crosshair = new Crosshair();
    private OnGestureListener gestureListener;
    private OnTickMarkUpdateListener tickMarkUpdateListener;
    private OnTrackingInfoChangedForTooltipListener trackingListener;
    private OnCrosshairActivationStateChangedListener crosshairListener;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public TitleStyle getTitleStyle() { return titleStyle; }

    /**
     * A second call here appends rather than replacing, and getXAxis keeps returning the first
     * axis. The library's setXAxis sets the primary axis instead.
     */
    public void setXAxis(Axis<?, ?> axis) { addOnce(xAxes, axis); }
    public void setYAxis(Axis<?, ?> axis) { addOnce(yAxes, axis); }
    public Axis<?, ?> getXAxis() { return xAxes.isEmpty() ? null : xAxes.get(0); }
    public Axis<?, ?> getYAxis() { return yAxes.isEmpty() ? null : yAxes.get(0); }
    public List<Axis<?, ?>> getAllXAxes() { return xAxes; }
    public List<Axis<?, ?>> getAllYAxes() { return yAxes; }
    public void removeXAxis(Axis<?, ?> axis) { xAxes.remove(axis); }
    public void removeYAxis(Axis<?, ?> axis) { yAxes.remove(axis); }

    public void addSeries(Series<?> s) {
        addOnce(series, s);
        s.attach(this);
    }

    public void removeSeries(Series<?> s) {
        if (series.remove(s)) {
            s.attach(null);
        }
    }

    public List<Series<?>> getSeries() { return series; }
    public Legend getLegend() { return legend; }
    public Crosshair getCrosshair() { return crosshair; }

    /**
     * This does nothing, whereas the library redraws the chart to show changed data or settings.
     */
    public void redrawChart() {
    }

    /**
     * Listeners are only stored and never called, unlike the library's chart, which fires them on
     * touches, tick updates, tracking and crosshair changes.
     */
    public void setOnGestureListener(OnGestureListener l) { gestureListener = l; }
    public void setOnTickMarkUpdateListener(OnTickMarkUpdateListener l) { tickMarkUpdateListener = l; }
    public void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener l) { trackingListener = l; }
    public void setOnCrosshairActivationStateChangedListener(OnCrosshairActivationStateChangedListener l) { crosshairListener = l; }

    private static <E> void addOnce(List<E> list, E item) {
        if (!list.contains(item)) {
            list.add(item);
        }
    }
}
