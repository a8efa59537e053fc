/*
 * Fills a horizontal progress bar over an optional shadow rectangle. The left share, in proportion
 * to progress out of 360, gets the progress color and the rest gets the line color. Shapes are
 * built from (0, 0) using only the bounds' width and height, so they land wherever the canvas
 * origin currently is.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.config.ElementType;

public class PercentBarHorizontalElement extends PercentElement {

    @Override
    protected void drawShape(final Canvas canvas, final float scale, final int lineWidth, final int progress, final Rect bounds,
                             final boolean shadow,
                             final int shadowColor, final int progressColor, final int lineColor) {
        final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setStyle(Paint.Style.FILL);
        final RectF progressRect;
        if (shadow) {
            final float shadowOffsetX = 1.5f * scale;
            final float shadowOffsetY = 1.5f * scale;
            // With a shadow the bar shrinks by the offset, so the bar plus the shifted shadow
            // still fit the bounds; width 100 at scale 2 gives a bar 97 wide.
            progressRect = new RectF(0, 0, bounds.width() - shadowOffsetX, bounds.height() - shadowOffsetY);
            percentPaint.setColor(shadowColor);
            canvas.save();
            canvas.translate(shadowOffsetX, shadowOffsetY);
            canvas.drawRect(progressRect, percentPaint);
            canvas.restore();
        } else {
            progressRect = new RectF(0, 0, bounds.width(), bounds.height());
        }

        // Truncated to whole pixels: progress 180 on a bar 97 wide gives 180 * 97 / 360 = 48.
        final int progressWidth = (int) (progress * progressRect.width() / 360f);
        final RectF leftRect = new RectF(0, 0, progressWidth, progressRect.bottom);
        percentPaint.setColor(progressColor);
        canvas.drawRect(leftRect, percentPaint);
        final RectF rightRect = new RectF(progressWidth, 0, progressRect.width(), progressRect.bottom);
        percentPaint.setColor(lineColor);
        canvas.drawRect(rightRect, percentPaint);
    }

    @Override
    protected String getTypeName() {
        return "percentBarHorizontal";
    }

    @Override
    public ElementType getType() {
        return ElementType.HORIZONTAL_PERCENT_BAR;
    }
}
