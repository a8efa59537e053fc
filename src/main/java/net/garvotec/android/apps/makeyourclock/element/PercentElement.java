/*
 * Base for shapes that show a percent value. It keeps the percent, the line width and three
 * colours, turns the percent into degrees, and hands the drawing to the subclass's drawShape in
 * coordinates local to the bounds. Providers set the percent through runCallbacks, which passes
 * the element to each callback in turn. fromJson and toJson read and write the same keys, and on
 * read they use the current field values as defaults.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.editor.elements.BaseElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shape that shows a percent value: the progress part in the progress colour, the rest in the
 * line colour. Its percent comes from the providers' callbacks.
 */
public abstract class PercentElement extends BaseElement implements ContextAware {

    /**
     * Percent as a whole number; drawElement maps 100 to a full 360 degrees.
     */
    private int percent = 75;
    private int lineWidth = 4;
    private int progressColor = Color.WHITE;
    private int lineColor = Color.GRAY;
    private int shadowColor = Color.BLACK;

    /**
     * Draws in local coordinates: (0, 0) is the top left of the bounds. Progress is in degrees,
     * 360 meaning full.
     */
    protected abstract void drawShape(Canvas canvas, float scale, int lineWidth, int progress, Rect bounds,
                                      boolean shadow, int shadowColor, int progressColor, int lineColor);

    @Override
    public void drawElement(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions options) {
        final Rect bounds = getBounds();
        // save and restore around the translate keep the shift from leaking into elements drawn
        // later on the shared canvas.
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Integer arithmetic, multiplying first: 75 gives 75*360/100 = 270 degrees, and 33 gives
        // 11880/100 = 118, truncated.
        drawShape(canvas, scale, lineWidth, percent * 360 / 100, bounds, isShadow(), shadowColor,
                progressColor, lineColor);
        canvas.restore();
    }

    /**
     * The ring's oval, inset by half the stroke and by the shadow offset.
     */
    protected RectF getArcBounds(final float scale, final int lineWidth, final Rect bounds) {
        // Example: lineWidth 4, scale 2 and 60x60 bounds give half = 2 and an oval from (2, 2) to
        // (60-2-3, 60-2-3) = (55, 55). The 1.5*scale on the right and bottom leaves room for the
        // shadow.
        final float half = lineWidth / 2f;
        return new RectF(half, half, bounds.width() - half - 1.5f * scale, bounds.height() - half - 1.5f * scale);
    }

    /**
     * This is the elementType that toJson writes; ElementList maps this string back to
     * PercentCircleElement on load.
     */
    protected String getTypeName() {
        return "percentCircle";
    }

    @Override
    public void runCallbacks(final ElementList.ElementCallback... callbacks) {
        for (ElementList.ElementCallback callback : callbacks) {
            callback.update(this);
        }
    }

    public void setPercent(final int percent) {
        this.percent = percent;
    }

    public void setLineWidth(final int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setProgressColor(final int progressColor) {
        this.progressColor = progressColor;
    }

    public void setLineColor(final int lineColor) {
        this.lineColor = lineColor;
    }

    public void setShadowColor(final int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    public ElementType getType() {
        return ElementType.CIRCLE_PERCENT;
    }

    @Override
    public void fromJson(final JSONObject json) {
        // Base fields are read first, then the percent fields. Missing keys keep the current
        // values, except shadow, which falls back to false.
        super.fromJson(json);
        setPercent(json.optInt("percent", percent));
        setLineWidth(json.optInt("lineWidth", lineWidth));
        setShadow(json.optBoolean("shadow", false));
        setProgressColor(json.optInt("progressColor", progressColor));
        setLineColor(json.optInt("lineColor", lineColor));
        setShadowColor(json.optInt("shadowColor", shadowColor));
    }

    @Override
    public JSONObject toJson() {
        // Extends the base element's JSON with elementType, so ElementList can pick the class when
        // loading.
        final JSONObject json = super.toJson();
        try {
            json.put("elementType", getTypeName());
            json.put("percent", percent);
            json.put("lineWidth", lineWidth);
            json.put("shadow", isShadow());
            json.put("progressColor", progressColor);
            json.put("lineColor", lineColor);
            json.put("shadowColor", shadowColor);
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + getClass().getName(), e);
        }
        return json;
    }
}
