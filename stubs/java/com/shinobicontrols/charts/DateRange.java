// Stand-in for the Shinobi Charts library, which no package registry serves.
package com.shinobicontrols.charts;

import java.util.Date;

public class DateRange extends Range<Date> {
    public DateRange(Date minimum, Date maximum) { super(minimum, maximum); }
}
