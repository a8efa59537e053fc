/*
 * Draws a straight line through the middle of an element's bounds, horizontal or vertical by its
 * orientation, with an optional shadow copy drawn first at an offset of 1.5 times the render
 * scale. Two stroke paints, linePaint and shadowPaint, carry the current width and colors.
 * setLineWidth, setColor and setShadowColor keep those paints in step with the stored fields, and
 * the shadow paint's color is derived from both the shadow color and the line color. fromJson,
 * toJson and clone rebuild or copy this state through the same setters. widenHitArea, the length
 * setters and scale reshape the bounds for editing.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.editor.elements.BaseElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.ColorElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.DrawableElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.LineWidthElement;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class LineElement extends BaseElement implements ColorElement,
        LineWidthElement, DrawableElement {
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Full line color.
     */
    int lineColor;
    /**
     * Line width in px;
     */
    private int lineWidth = 2;
    /**
     * Null until the two-argument constructor, setOrientation or fromJson sets it. A null
     * orientation draws and widens as vertical, reports neither isVertical nor isHorizontal, and
     * maps to HORIZONTAL_LINE in getType.
     */
    private Orientation orientation;
    private Paint linePaint;
    /**
     * Shadow color.
     */
    private int shadowColor;
    private Paint shadowPaint;

    /**
     * Constructs new line element.
     */
    public LineElement() {
        // Both paints are created before setColor and setShadowColor run, since those setters
        // write into them. Calling setShadowColor last recomputes the shadow paint from the final
        // shadow and line colors.
        shadowColor = Color.BLACK;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getLineWidth());
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(getLineWidth());
        setColor(Color.WHITE);
        setShadowColor(shadowColor);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Set line width.
     *
     * @param lineWidth line width
     */
    @Override
    public void setLineWidth(final int lineWidth) {
        // Both paints get the same stroke width, so the shadow has exactly the shape of the line.
        this.linePaint.setStrokeWidth(lineWidth);
        shadowPaint.setStrokeWidth(lineWidth);
        this.lineWidth = lineWidth;
    }

    /**
     * Get line width.
     *
     * @return line width
     */
    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isVertical() {
        return orientation == null ? false : orientation == Orientation.VERTICAL;
    }

    @Override
    public boolean isHorizontal() {
        return orientation == null ? false : orientation == Orientation.HORIZONTAL;
    }

    /**
     * Constructs new line element.
     *
     * @param code        code
     * @param orientation orientation
     */
    public LineElement(String code, final Orientation orientation) {
        this();
        setElementMeaning(code);
        this.orientation = orientation;
    }

    @Override
    public void drawElement(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions options) {
        // The line runs through the middle of the bounds; for top 10 and height 21 the horizontal
        // y is 10 + 10 = 20 because of integer division.
        final Rect bounds = getBounds();
        if (getOrientation() == Orientation.HORIZONTAL) {
            final int yPos = bounds.top + bounds.height() / 2;
            if (isShadow()) {
                // save and restore confine the shadow translation, for example 3 px right and down
                // at scale 2, so the main line drawn next is unshifted and lies on top of the
                // shadow.
                canvas.save();
                canvas.translate(1.5f * scale, 1.5f * scale);
                canvas.drawLine(bounds.left, yPos, bounds.right, yPos, shadowPaint);
                canvas.restore();
            }
            canvas.drawLine(bounds.left, yPos, bounds.right, yPos, linePaint);
        } else {
            final int xPos = bounds.left + bounds.width() / 2;
            if (isShadow()) {
                canvas.save();
                canvas.translate(1.5f * scale, 1.5f * scale);
                canvas.drawLine(xPos, bounds.top, xPos, bounds.bottom, shadowPaint);
                canvas.restore();
            }
            canvas.drawLine(xPos, bounds.top, xPos, bounds.bottom, linePaint);
        }
    }

    /**
     * Set color.
     *
     * @param color color
     */
    @Override
    public void setColor(final int color) {
        this.linePaint.setColor(color);
        // The shadow color is derived here from the shadow paint's current color and the new line
        // color. setShadowColor instead recomputes it from the stored shadowColor and lineColor.
        shadowPaint.setColor(ColorUtils.combine(shadowPaint.getColor(), color));
        this.lineColor = color;
    }

    /**
     * Get shadow color.
     *
     * @return shadow color
     */
    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Set shadow color.
     *
     * @param shadowColor shadow color
     */
    @Override
    public void setShadowColor(final int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setColor(ColorUtils.combine(this.shadowColor, lineColor));
    }

    /**
     * Get color.
     *
     * @return color
     */
    @Override
    public int getColor() {
        return lineColor;
    }

    /**
     * Widen hit area of this element.
     */
    @Override
    public void widenHitArea() {
        // Replaces the bounds with a 30 px band centred on the line while keeping its length. For
        // a horizontal line with top 100 and height 10 the centre is 105, giving top 90 and bottom
        // 120.
        final Rect rect = getBounds();
        if (getOrientation() == Orientation.HORIZONTAL) {
            final int yPos = rect.top + rect.height() / 2;
            setBounds(new Rect(rect.left, yPos - 15, rect.right, yPos + 15));
        } else {
            final int xPos = rect.left + rect.width() / 2;
            setBounds(new Rect(xPos - 15, rect.top, xPos + 15, rect.bottom));
        }
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        try {
            // "code", "lineColor" and "shadow" are required: a missing one raises JSONException,
            // which is logged, and the remaining setters are skipped. Optional keys default to
            // horizontal, width 2 and a black shadow. Shadow color is applied after line color so
            // the shadow paint combines the loaded values.
            setElementCode(json.getString("code"));
            setColor(json.getInt("lineColor"));
            setShadow(json.getBoolean("shadow"));
            setOrientation(Orientation.valueOf(json.optString("lineOrientation", Orientation.HORIZONTAL.toString())));
            setLineWidth(json.optInt("lineWidth", 2));
            setShadowColor(json.optInt("shadowColor", Color.BLACK));
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + json, e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Code and element type are written as the fixed string "lineElement", so after a
            // round trip through fromJson the element code reads back as that string.
            json.put("code", "lineElement");
            json.put("elementType", "lineElement");
            json.put("lineOrientation", getOrientation().toString());
            json.put("lineColor", getColor());
            json.put("shadow", isShadow());
            json.put("lineWidth", getLineWidth());
            json.put("shadowColor", getShadowColor());
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + LineElement.class.getName(), e);
        }
        return json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LineElement copy = (LineElement) super.clone();
        // The copy gets its own Paint objects, then every setting is reapplied through the setters
        // so its widths and colors match. setShadowColor runs last so the copied shadow color is
        // combined with the copied line color.
        copy.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copy.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copy.setColor(getColor());
        copy.setShadow(isShadow());
        copy.setOrientation(getOrientation());
        copy.setLineWidth(getLineWidth());
        copy.setShadowColor(getShadowColor());
        return copy;
    }

    @Override
    public void setHorizontalLength(int length) {
        // Only a horizontal line changes: its right edge moves to left + length.
        // setVerticalLength likewise only moves the bottom edge of a vertical line.
        if (orientation == Orientation.HORIZONTAL) {
            Rect bounds = getBounds();
            setBounds(new Rect(bounds.left, bounds.top, bounds.left + length, bounds.bottom));
        }
    }

    @Override
    public void setVerticalLength(int length) {
        if (orientation == Orientation.VERTICAL) {
            Rect bounds = getBounds();
            setBounds(new Rect(bounds.left, bounds.top, bounds.right, bounds.top + length));
        }
    }

    @Override
    public void scale(float factor) {
        super.scale(factor);
        // Width is truncated after scaling: width 3 with factor 0.5 becomes 1, and width 1 becomes
        // 0.
        setLineWidth((int) (getLineWidth() * factor));
    }

    @Override
    public ElementType getType() {
        return orientation == Orientation.VERTICAL ? ElementType.VERTICAL_LINE : ElementType.HORIZONTAL_LINE;
    }
}
