/*
 * A view that fills its area with a color drawn over the transparency_squares_bkg drawable, so
 * translucent colors show that drawable beneath, and adds a thin white outline. The color starts
 * at 0 (fully transparent) until set. setBackgroundColor is redirected into the fill color, so the
 * view's real background stays unchanged.
 */
package net.garvotec.android.commons.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.garvotec.android.commons.R;

/**
 * Colorful rectangle.
 */
public class ColorRectangle extends View {

    private int color;

    public ColorRectangle(Context context) {
        super(context);
    }

    public ColorRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ColorRectangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any failure while drawing is swallowed, which can leave a partly drawn frame.
        try {
            final Drawable transparentDrawable = getResources().getDrawable(R.drawable.transparency_squares_bkg);
            transparentDrawable.setBounds(canvas.getClipBounds());
            transparentDrawable.draw(canvas);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f);
            // The stroke is centered on the rectangle, so pulling the right and bottom edges in by
            // the stroke width keeps them within the canvas.
            canvas.drawRect(0, 0, canvas.getWidth() - 1.5f, canvas.getHeight() - 1.5f, paint);
        } catch (Throwable e) {
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Routes background color calls into the fill color and redraws.
     */
    @Override
    public void setBackgroundColor(int color) {
        setColor(color);
    }
}
