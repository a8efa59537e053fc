/*
 * Draws progress as a pie over an optional shadow pie shifted by 1.5 times the scale. A filled
 * wedge of progress degrees clockwise from twelve o'clock uses the progress color, and the
 * remaining wedge uses the line color.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.config.ElementType;

public class PieChartElement extends PercentElement {

    @Override
    protected void drawShape(final Canvas canvas, final float scale,
                             final int lineWidth, final int progress, final Rect bounds,
                             final boolean shadow, final int shadowColor,
                             final int progressColor, final int lineColor) {
        final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setStyle(Paint.Style.FILL);
        // The oval is inset by the shadow offset whether or not a shadow is drawn, so the pie
        // keeps its size when shadows are toggled; 100 by 100 bounds at scale 2 give a 97 by 97
        // oval.
        final RectF circleBounds = new RectF(0, 0,
                bounds.width() - 1.5f * scale, bounds.height() - 1.5f * scale);
        if (shadow) {
            percentPaint.setColor(shadowColor);
            canvas.save();
            canvas.translate(1.5f * scale, 1.5f * scale);
            // Passing true for useCenter joins the arc ends to the centre, giving filled wedges
            // instead of an open arc.
            canvas.drawArc(circleBounds, -90, progress, true, percentPaint);
            canvas.drawArc(circleBounds, progress - 90, 360 - progress, true, percentPaint);
            canvas.restore();
        }
        percentPaint.setColor(progressColor);
        canvas.drawArc(circleBounds, -90, progress, true, percentPaint);
        percentPaint.setColor(lineColor);
        canvas.drawArc(circleBounds, progress - 90, 360 - progress, true, percentPaint);
    }

    @Override
    protected String getTypeName() {
        return "pieChartElement";
    }

    @Override
    public ElementType getType() {
        return ElementType.PIE_CHART;
    }
}
