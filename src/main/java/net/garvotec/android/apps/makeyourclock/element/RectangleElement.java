/*
 * Draws a rectangle either from a nine-patch resource named by its RectangleBackground or, when
 * there is none, as a filled or wire-frame shape. A wire-frame outline uses the line width, and an
 * optional shadow rectangle is drawn first. The nine-patch is loaded lazily through the Resources
 * given to setResources and cached until the background changes. fromJson, toJson and clone carry
 * color, shadow, background, width and shadow color, and reapply them through the setters so the
 * paints stay current.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.config.RectangleBackground;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.BackgroundAware;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.BaseElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.ColorElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.LineWidthElement;
import net.garvotec.android.apps.makeyourclock.editor.model.elements.RectangleBackgroundElement;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rectangle painted either from a nine-patch chosen by its background or with plain paints:
 * fillPaint for the body and shadowPaint for the shadow. shadowPaint's color is derived from the
 * shadow color together with the fill color via ColorUtils.combine.
 */
public class RectangleElement extends BaseElement implements ColorElement, BackgroundAware,
        LineWidthElement,
        RectangleBackgroundElement, BackgroundHolder {

    private int color;
    private RectangleBackground background = RectangleBackground.SOLID_COLOR;
    /**
     * Cache filled by getNinePatch; setBackground clears it so the next draw loads the drawable
     * for the new background.
     */
    private NinePatchDrawable backgroundDrawable;
    private Paint fillPaint;
    /**
     * Shadow color.
     */
    private int shadowColor;
    private Paint shadowPaint;
    /**
     * Line width in pixels
     */
    private int lineWidth;
    /**
     * Resources.
     */
    private Resources resources;

    public RectangleElement(final String code) {
        this();
        setElementMeaning(code);
    }

    /**
     * Create new rectangle element.
     */
    public RectangleElement() {
        super();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // shadowColor still holds its field default here; the setColor call below combines this
        // paint color with white.
        shadowPaint.setColor(getShadowColor());
        setColor(Color.WHITE);
    }

    @Override
    public RectangleBackground getBackground() {
        return background;
    }

    @Override
    public void setBackground(final RectangleBackground background) {
        this.background = background;
        this.backgroundDrawable = null;
    }

    @Override
    public void drawElement(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions options) {
        // When a nine-patch is available it replaces the plain drawing entirely, including the
        // shadow.
        final NinePatchDrawable drawable = getNinePatch();
        Log.v("MakeYourClock", "getNinePatchDrawable() returned " + drawable);
        if (drawable != null) {
            drawable.setBounds(getBounds());
            Log.v("MakeYourClock", "Drawing " + drawable + " to bounds " + getBounds());
            drawable.draw(canvas);
        } else {
            final boolean wireFrame = getBackground().isWireFrame();
            if (isShadow()) {
                // Style and stroke width are reset on every draw because the background and line
                // width can change between draws. The stroke width has no effect on a filled
                // shape.
                shadowPaint.setStyle(wireFrame ? Paint.Style.STROKE : Paint.Style.FILL);
                shadowPaint.setStrokeWidth(getLineWidth());
                canvas.save();
                // The shadow is drawn first and shifted by 1.5 times the scale, for example 3 px
                // at scale 2, so the body painted afterwards covers it.
                canvas.translate(1.5f * scale, 1.5f * scale);
                canvas.drawRect(getBounds(), shadowPaint);
                canvas.restore();
            }
            fillPaint.setStyle(wireFrame ? Paint.Style.STROKE : Paint.Style.FILL);
            fillPaint.setStrokeWidth(getLineWidth());
            // A wire-frame rectangle with width 0, the field's value after construction, draws no
            // body. A filled one draws whatever the width.
            final boolean draw = wireFrame ? getLineWidth() > 0 : true;
            Log.v("MakeYourClock", "Drawing without 9-patch drawable: " + wireFrame + ", draw=" + draw);
            if (draw) {
                canvas.drawRect(getBounds(), fillPaint);
            }
        }
    }

    private NinePatchDrawable getNinePatch() {
        // A background without a resource id skips loading and returns the cache, which
        // setBackground left null, so plain painting is used.
        final Integer drawableRes = getBackground().getDrawableRes();
        if (drawableRes != null) {
            try {
                // Loaded once per background. If resources were not set or the resource is not a
                // nine-patch, the exception is logged and null is returned; that draw falls back
                // to plain painting, and the next draw tries again.
                if (backgroundDrawable == null) {
                    backgroundDrawable = (NinePatchDrawable) resources.getDrawable(drawableRes);
                }
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error retrieving 9patch drawable for background " + getBackground(), e);
                return null;
            }
        }
        return backgroundDrawable;
    }

    /**
     * Set color.
     *
     * @param color color
     */
    @Override
    public void setColor(final int color) {
        this.fillPaint.setColor(color);
        // This combines with shadowPaint's current color; setShadowColor later recomputes it from
        // the stored shadow color.
        shadowPaint.setColor(ColorUtils.combine(shadowPaint.getColor(), color));
        this.color = color;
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
        shadowPaint.setColor(ColorUtils.combine(this.shadowColor, color));
    }

    /**
     * Get color.
     *
     * @return color
     */
    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void widenHitArea() {
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        try {
            // "code", "rectColor" and "shadow" are required, and a missing one also skips
            // background and line width. setShadowColor must follow setColor so shadowPaint
            // combines the loaded values. Missing optional keys give black, SOLID_COLOR and width
            // 1.
            setElementCode(json.getString("code"));
            setColor(json.getInt("rectColor"));
            setShadowColor(json.optInt("shadowColor", Color.BLACK));
            setShadow(json.getBoolean("shadow"));
            final RectangleBackground background =
                    RectangleBackground.valueOf(json.optString("background",
                            RectangleBackground.SOLID_COLOR.toString()));
            Log.v("MakeYourClock", "&&&& demarshalling rectangleBackground to " + background);
            setBackground(background);
            setLineWidth(json.optInt("lineWidth", 1));
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + json, e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Code and element type are both written as the fixed string "rectangleElement", so
            // fromJson sets the element code to that string.
            json.put("code", "rectangleElement");
            json.put("elementType", "rectangleElement");
            json.put("shadow", isShadow());
            json.put("rectColor", getColor());
            String background = getBackground().toString();
            Log.v("MakeYourClock", "&&&& marshalling background to " + background);
            json.put("background", background);
            json.put("lineWidth", getLineWidth());
            json.put("shadowColor", getShadowColor());
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + RectangleElement.class.getName(), e);
        }
        return json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RectangleElement copy = (RectangleElement) super.clone();
        // The copy gets its own Paint objects, whose style drawElement resets on each draw.
        // setBackground clears any nine-patch cache carried into the copy, and setShadowColor runs
        // last so the shadow paint combines the copied shadow and fill colors.
        copy.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copy.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copy.setColor(getColor());
        copy.setShadow(isShadow());
        copy.setBackground(getBackground());
        // The Resources reference is shared with the original.
        copy.setResources(getResources());
        copy.setLineWidth(getLineWidth());
        copy.setShadowColor(getShadowColor());
        return copy;
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public void setResources(final Resources resources) {
        this.resources = resources;
    }

    @Override
    public String toString() {
        // Shadow state and shadow color are left out of this text.
        return "RectangleElement{" +
                "color=" + color +
                ", background=" + background +
                ", lineWidth=" + lineWidth +
                '}';
    }

    @Override
    public ElementType getType() {
        return ElementType.RECTANGLE;
    }

    @Override
    public void scale(float factor) {
        super.scale(factor);
        // Line width is truncated after scaling: 3 with factor 0.5 becomes 1.
        setLineWidth((int) (getLineWidth() * factor));
    }
}
