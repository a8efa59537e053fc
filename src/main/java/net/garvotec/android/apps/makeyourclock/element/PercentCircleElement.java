/*
 * Draws progress as a ring over an optional shadow ring shifted by 1.5 times the scale. A
 * clockwise arc of progress degrees from twelve o'clock is drawn in the progress color, then the
 * remaining arc in the line color. The oval comes from getArcBounds, and the stroke uses the
 * element's line width, which scale multiplies.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.LineWidthElement;

public class PercentCircleElement extends PercentElement implements
        LineWidthElement {

    @Override
    protected void drawShape(final Canvas canvas, final float scale, final int lineWidth,
                             final int progress, final Rect bounds,
                             final boolean shadow, final int shadowColor,
                             final int progressColor, final int lineColor) {
        final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setStyle(Paint.Style.STROKE);
        percentPaint.setStrokeWidth(lineWidth);
        final RectF circleBounds = getArcBounds(scale, lineWidth, bounds);
        if (shadow) {
            percentPaint.setColor(shadowColor);
            canvas.save();
            canvas.translate(1.5f * scale, 1.5f * scale);
            // Android measures angles clockwise from three o'clock, so -90 starts at the top. For
            // progress 90 the first arc covers -90 to 0, and the second starts at 0 and sweeps
            // 270, closing the ring.
            canvas.drawArc(circleBounds, -90, progress, false, percentPaint);
            canvas.drawArc(circleBounds, progress - 90, 360 - progress, false, percentPaint);
            canvas.restore();
        }
        // The visible ring is skipped when the width is zero or negative, because a zero stroke
        // width would otherwise draw a hairline.
        if (lineWidth > 0) {
            percentPaint.setColor(progressColor);
            canvas.drawArc(circleBounds, -90, progress, false, percentPaint);
            percentPaint.setColor(lineColor);
            canvas.drawArc(circleBounds, progress - 90, 360 - progress, false, percentPaint);
        }
    }

    @Override
    public void setLineWidth(final int lineWidth) {
        super.setLineWidth(lineWidth);
    }

    /**
     * Get line width.
     *
     * @return line width
     */
    @Override
    public int getLineWidth() {
        return super.getLineWidth();
    }

    @Override
    public ElementType getType() {
        return ElementType.CIRCLE_PERCENT;
    }

    @Override
    public void scale(float factor) {
        super.scale(factor);
        // Integer truncation applies: width 5 scaled by 0.5 becomes 2.
        setLineWidth((int) (getLineWidth() * factor));
    }
}
