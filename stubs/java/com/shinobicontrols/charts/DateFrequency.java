// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

public class DateFrequency {
    public enum Denomination { MINUTES, HOURS, DAYS }

    private final int amount;
    private final Denomination denomination;

    public DateFrequency(int amount, Denomination denomination) {
        this.amount = amount;
        this.denomination = denomination;
    }

}
