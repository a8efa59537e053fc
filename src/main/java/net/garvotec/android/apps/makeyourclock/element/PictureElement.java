/*
 * Draws an externally supplied Drawable stretched over the element's bounds. It also holds
 * Resources, a Context and a resource code that other code reads through the holder interfaces.
 * JSON carries only the element type and element code on top of the base fields, so the drawable,
 * resources, context and code field must be set again after loading. runCallbacks passes this
 * element to each given callback.
 */
package net.garvotec.android.apps.makeyourclock.element;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.BaseElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.DrawableHolder;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureElement extends BaseElement implements DrawableHolder, BackgroundHolder, ContextAware {

    /**
     * Null until setDrawable is called; until then drawElement draws nothing.
     */
    private Drawable drawable;
    /**
     * Resource code.
     */
    private String code;
    /**
     * Resources.
     */
    private Resources resources;
    /**
     * Context.
     */
    private Context context;

    @Override
    public void drawElement(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions options) {
        final Rect bounds = getBounds();
        if (drawable != null) {
            // Bounds are reapplied on every draw, so a moved or resized element is drawn at its
            // current place.
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    public void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void runCallbacks(ElementList.ElementCallback... callbacks) {
        Log.v("MakeYourClock", "Update element on PictureElement called.");
        // Callbacks run in the given order, each receiving this element; with none passed, only
        // the log line runs.
        for (ElementList.ElementCallback callback : callbacks) {
            Log.v("MakeYourClock", "Called callback " + callback);
            callback.update(this);
        }
    }

    @Override
    public String toString() {
        return "PictureElement{" +
                "drawable=" + drawable +
                '}';
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        try {
            // Only the element code is read here. A missing "code" is logged and leaves the
            // element code as it was after the base fields were applied.
            setElementCode(json.getString("code"));
        } catch (JSONException e) {
            Log.e("n.h.a.c.AndroidCommons", "Error demarshalling " + json, e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("elementType", "pictureElement");
            json.put("code", getElementCode());
        } catch (JSONException e) {
            Log.e("n.h.a.c.AndroidCommons", "Error marshalling " + LineElement.class.getName(), e);
        }
        return json;
    }

    /**
     * This field is separate from the element code used by fromJson and toJson; getCode returns
     * this field.
     */
    public void setCode(final String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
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
    public void setContext(Context context) {
        Log.v("MakeYourClock", "PictureElement.setContext " + context + " called...");
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
