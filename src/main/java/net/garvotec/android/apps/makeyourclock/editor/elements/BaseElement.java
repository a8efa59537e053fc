/*
 * Abstract base for editor elements that keeps each element's position in a Rect, along with red
 * paints, a lock flag and string identifiers. draw runs the subclass's drawElement, frames the
 * bounds while handles are visible and may add a full-version overlay. Geometry helpers and clone
 * work on copies of the bounds, so width and height stay fixed unless scale is used. toJson and
 * fromJson carry the code, meaning, bounds and lock flag.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer.RenderOptions;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base object for editor elements that render.
 */
public abstract class BaseElement implements Cloneable, EditorElement {

    private ElementCategory parent;

    public Rect bounds = new Rect();

    private boolean lockCoords;
    private boolean handlesVisible;
    private boolean drawnOnce;

    protected Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String elementMeaning;
    private String code;
    private String elementCode;
    private boolean shadow;

    /**
     * Configures the paints: a 2 px red stroke used by drawContent for the selection frame, and a
     * solid red fill.
     */
    protected BaseElement() {
        drawnOnce = false;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.RED);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.RED);
    }

    public int getLeft() {
        return bounds.left;
    }

    public int getTop() {
        return bounds.top;
    }

    public int getWidth() {
        return bounds.right - bounds.left;
    }

    public int getHeight() {
        return bounds.bottom - bounds.top;
    }

    /**
     * Returns a copy, so callers can change the Rect without moving the element.
     */
    public Rect getBounds() {
        return new Rect(bounds);
    }

    /**
     * Stores the given Rect itself, not a copy, so changing it afterwards moves the element.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Editor calls pack after provider updates and on selection; here the bounds stay unchanged.
     */
    public void pack() {
        // Noop
    }

    /**
     * Draw order is the element content, then the selection frame while handles are visible, then
     * the overlay. The overlay appears only when the app is not updating, the element is
     * full-version-only and the render options are enabled. The base isFullVersionOnly returns
     * false, so only subclasses that override it ever get the overlay.
     */
    public final void draw(final Canvas canvas, float scale, RenderOptions renderOptions) {
        drawElement(canvas, scale, renderOptions);
        if (handlesVisible) {
            drawContent(canvas);
        }
        final boolean updating = MakeYourClockApp.isUpdating();
        final boolean fullVersionOnly = isFullVersionOnly();
        final boolean enabled = renderOptions.getEnabled();
        if (!updating
            && fullVersionOnly
            && enabled) {
            drawProOverlay(canvas);
        }
    }

    private void drawProOverlay(Canvas canvas) {
        // Only BackgroundHolder elements supply the Resources needed to load the overlay image;
        // any other class logs a warning and draws nothing. The image is stretched to the element
        // bounds.
        if (this instanceof BackgroundHolder) {
            BitmapDrawable b = (BitmapDrawable) ((BackgroundHolder) this)
                .getResources().getDrawable(R.drawable.pro_version_only);
            b.setBounds(getBounds());
            b.draw(canvas);
        } else {
            Log.w("MakeYourClock",
                "drawFullVersionOnly skipped. " + this.getClass() + " is not instance of "
                    + BackgroundHolder.class);
        }
    }

    /**
     * Frames the selected element.
     */
    protected void drawContent(final Canvas canvas) {
        canvas.drawRect(getBounds(), strokePaint);
    }

    public abstract void drawElement(final Canvas canvas, float scale, RenderOptions renderOptions);

    public void setHandlesVisible(boolean handlesVisible) {
        this.handlesVisible = handlesVisible;
    }

    public String getElementMeaning() {
        return elementMeaning;
    }

    public void setElementMeaning(final String elementMeaning) {
        this.elementMeaning = elementMeaning;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy would share the same bounds Rect;
        // setBounds(getBounds()) gives it its own. The paints stay shared between the original and
        // the copy.
        final BaseElement copy = (BaseElement) super.clone();
        copy.setBounds(getBounds());
        copy.setElementMeaning(getElementMeaning());
        copy.setLockCoords(isLockCoords());
        return copy;
    }

    /**
     * Returns null, not a partial object, if any put fails.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", getCode());
            jsonObject.put("elementMeaning", getElementMeaning());
            jsonObject.put("boundsLeft", getBounds().left);
            jsonObject.put("boundsRight", getBounds().right);
            jsonObject.put("boundsTop", getBounds().top);
            jsonObject.put("boundsBottom", getBounds().bottom);
            jsonObject.put("lockCoords", isLockCoords());
            jsonObject.put("xFvo", isFullVersionOnly());
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + this, e);
            return null;
        }
        return jsonObject;
    }

    /**
     * A missing or mistyped required key throws and is only logged, so fields set before the
     * failure keep their new values and the rest keep their old ones; lockCoords alone is optional
     * and defaults to false.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            setCode(jsonObject.getString("code"));
            setElementMeaning(jsonObject.getString("elementMeaning"));
            // Rect takes left, top, right, bottom in that order, hence the key order here.
            setBounds(new Rect(
                jsonObject.getInt("boundsLeft"),
                jsonObject.getInt("boundsTop"),
                jsonObject.getInt("boundsRight"),
                jsonObject.getInt("boundsBottom")
            ));
            setLockCoords(jsonObject.optBoolean("lockCoords", false));
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + jsonObject, e);
        }
    }

    /**
     * Keeps the width: bounds (10,20,60,40) with setLeft(100) become (100,20,150,40).
     */
    public void setLeft(final int left) {
        Rect rect = getBounds();
        setBounds(
            new Rect(
                left, rect.top, left + rect.width(), rect.bottom
            )
        );
    }

    /**
     * Keeps the height: bounds (10,20,60,40) with setTop(5) become (10,5,60,25).
     */
    public void setTop(final int top) {
        Rect rect = getBounds();
        setBounds(
            new Rect(
                rect.left, top, rect.right, top + rect.height()
            )
        );
    }

    public boolean isLockCoords() {
        return lockCoords;
    }

    public void setLockCoords(final boolean lockCoords) {
        this.lockCoords = lockCoords;
    }

    /**
     * Bounds (10,20,60,40) translated by (5,-3) become (15,17,65,37).
     */
    public void translate(final int x, final int y) {
        Rect r = getBounds();
        setBounds(new Rect(
            r.left + x,
            r.top + y,
            r.left + r.width() + x,
            r.top + r.height() + y
        ));
    }

    /**
     * Scales every edge about the origin, not the element centre, truncating each result:
     * (10,20,60,40) scaled by 1.5 gives (15,30,90,60).
     */
    public void scale(final float coef) {
        Rect r = getBounds();
        setBounds(new Rect(
            (int) (r.left * coef),
            (int) (r.top * coef),
            (int) ((r.left + r.width()) * coef),
            (int) ((r.top + r.height()) * coef)
        ));
    }

    public String getLabel() {
        return null;
    }

    @Override
    public boolean isFullVersionOnly() {
        return false;
    }

    public void setParent(final ElementCategory parent) {
        this.parent = parent;
    }

    public ElementCategory getParent() {
        return parent;
    }

    public ElementType getType() {
        return ElementType.OTHER;
    }

    /**
     * Same value as getLeft; Editor passes it to the moved listener.
     */
    public int getX() {
        return bounds.left;
    }

    public int getY() {
        return bounds.top;
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(final String elementCode) {
        this.elementCode = elementCode;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(final boolean shadow) {
        this.shadow = shadow;
    }

    /**
     * Makes a thin element easier to touch.
     */
    public void widenHitArea() {
    }
}
