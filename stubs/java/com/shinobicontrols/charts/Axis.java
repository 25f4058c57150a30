// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public abstract class Axis<T, U> {
    public enum DoubleTapBehavior { ZOOM_IN, RESET_TO_DEFAULT_RANGE }

    private boolean gesturePanning, gestureZooming, momentumPanning, momentumZooming;
    private DoubleTapBehavior doubleTapBehavior = DoubleTapBehavior.ZOOM_IN;
    private Range<T> defaultRange;
    private U rangePaddingHigh;
    private TickMark.ClippingMode tickMarkClippingModeHigh;
    private String expectedLongestLabel;
    private final AxisStyle style = new AxisStyle();

    /**
     * These flags are only stored and never read, so unlike the chart library no gesture pans or
     * zooms an axis.
     */
    public void enableGesturePanning(boolean enable) { gesturePanning = enable; }
    public void enableGestureZooming(boolean enable) { gestureZooming = enable; }
    public void enableMomentumPanning(boolean enable) { momentumPanning = enable; }
    public void enableMomentumZooming(boolean enable) { momentumZooming = enable; }

    public void setDoubleTapBehavior(DoubleTapBehavior behavior) { doubleTapBehavior = behavior; }
    public void setDefaultRange(Range<T> range) { defaultRange = range; }
    public void setRangePaddingHigh(U padding) { rangePaddingHigh = padding; }
    public void setTickMarkClippingModeHigh(TickMark.ClippingMode mode) { tickMarkClippingModeHigh = mode; }
    public void setExpectedLongestLabel(String label) { expectedLongestLabel = label; }
    public AxisStyle getStyle() { return style; }

    public abstract String getFormattedString(T value);
}
