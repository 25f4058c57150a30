// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class TickMark {
    public enum ClippingMode { TICKS_AND_LABELS_PERSIST, TICKS_PERSIST, NEITHER_PERSIST }
}
