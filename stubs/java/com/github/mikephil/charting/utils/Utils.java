// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {

    /** Draws the text at (x, y); anchor and angle are ignored by this stand-in. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
            MPPointF anchor, float angleDegrees) {
        c.drawText(text, x, y, paint);
    }
}
