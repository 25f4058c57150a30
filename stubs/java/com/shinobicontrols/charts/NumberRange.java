// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class NumberRange extends Range<Double> {
    public NumberRange(Double minimum, Double maximum) { super(minimum, maximum); }
}
