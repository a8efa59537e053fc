/*
 * Fills a vertical progress bar from the bottom up, over an optional offset shadow rectangle
 * painted first. The lower share, in proportion to progress out of 360, gets the progress color
 * and the part above it the line color. Shapes start at (0, 0) and use only the bounds' width and
 * height, so placement follows the current canvas origin.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.config.ElementType;

public class PercentBarVerticalElement extends PercentElement {

    @Override
    protected void drawShape(final Canvas canvas, final float scale, final int lineWidth, final int progress, final Rect bounds,
                             final boolean shadow, final int shadowColor,
                             final int progressColor, final int lineColor) {
        final Paint percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setStyle(Paint.Style.FILL);
        final RectF progressRect;
        if (shadow) {
            final float shadowOffsetX = 1.5f * scale;
            final float shadowOffsetY = 1.5f * scale;
            // Shrinking the bar by the shadow offset keeps the bar and the shifted shadow inside
            // the bounds.
            progressRect = new RectF(0, 0, bounds.width() - shadowOffsetX, bounds.height() - shadowOffsetY);
            percentPaint.setColor(shadowColor);
            canvas.save();
            canvas.translate(shadowOffsetX, shadowOffsetY);
            canvas.drawRect(progressRect, percentPaint);
            canvas.restore();
        } else {
            progressRect = new RectF(0, 0, bounds.width(), bounds.height());
        }

        // Measured from the top: height 200 and progress 90 give 200 - 50 = 150, so the progress
        // color spans 150 to 200. This is kept as a float, while the horizontal bar truncates its
        // width.
        final float progressTop = progressRect.height() - (progressRect.height() * progress / 360f);
        final RectF bottomRect = new RectF(0, progressTop, progressRect.width(), progressRect.height());
        percentPaint.setColor(progressColor);
        canvas.drawRect(bottomRect, percentPaint);
        final RectF topRect = new RectF(0, 0, progressRect.width(), progressTop);
        percentPaint.setColor(lineColor);
        canvas.drawRect(topRect, percentPaint);
    }

    @Override
    protected String getTypeName() {
        return "percentBarVertical";
    }

    @Override
    public ElementType getType() {
        return ElementType.VERTICAL_PERCENT_BAR;
    }
}
