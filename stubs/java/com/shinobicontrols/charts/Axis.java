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

    public void enableGesturePanning(boolean enable) { gesturePanning = enable; }
    public void enableGestureZooming(boolean enable) { gestureZooming = enable; }
    public void enableMomentumPanning(boolean enable) { momentumPanning = enable; }
    public void enableMomentumZooming(boolean enable) { momentumZooming = enable; }
    public boolean isGesturePanningEnabled() { return gesturePanning; }
    public boolean isGestureZoomingEnabled() { return gestureZooming; }
    public boolean isMomentumPanningEnabled() { return momentumPanning; }
    public boolean isMomentumZoomingEnabled() { return momentumZooming; }

    public void setDoubleTapBehavior(DoubleTapBehavior behavior) { doubleTapBehavior = behavior; }
    public DoubleTapBehavior getDoubleTapBehavior() { return doubleTapBehavior; }
    public void setDefaultRange(Range<T> range) { defaultRange = range; }
    public Range<T> getDefaultRange() { return defaultRange; }
    public void setRangePaddingHigh(U padding) { rangePaddingHigh = padding; }
    public U getRangePaddingHigh() { return rangePaddingHigh; }
    public void setTickMarkClippingModeHigh(TickMark.ClippingMode mode) { tickMarkClippingModeHigh = mode; }
    public TickMark.ClippingMode getTickMarkClippingModeHigh() { return tickMarkClippingModeHigh; }
    public void setExpectedLongestLabel(String label) { expectedLongestLabel = label; }
    public String getExpectedLongestLabel() { return expectedLongestLabel; }
    public AxisStyle getStyle() { return style; }

    public abstract String getFormattedString(T value);
}
