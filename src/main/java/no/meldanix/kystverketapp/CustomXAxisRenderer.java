package no.meldanix.kystverketapp;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each x axis label on two lines, split at its first space: "Tue 14:30" shows "Tue" at the
 * label's position and "14:30" offset lower, in the extra bottom space the charts reserve. A
 * label without a space is drawn once, unchanged.
 */
public class CustomXAxisRenderer extends XAxisRenderer {

    private final float offset;

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans,
                               float offset) {
        super(viewPortHandler, xAxis, trans);
        this.offset = offset;
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor,
                             float angleDegrees) {
        int space = formattedLabel.indexOf(' ');
        if (space < 0) {
            Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
            return;
        }
        Utils.drawXAxisValue(c, formattedLabel.substring(0, space), x, y, mAxisLabelPaint,
                anchor, angleDegrees);
        Utils.drawXAxisValue(c, formattedLabel.substring(space + 1), x, y + offset,
                mAxisLabelPaint, anchor, angleDegrees);
    }
}
