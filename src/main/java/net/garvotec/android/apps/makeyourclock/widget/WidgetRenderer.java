package net.garvotec.android.apps.makeyourclock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

/**
 * Renders a widget design into a bitmap.
 */
public class WidgetRenderer {

    /**
     * Looks up the named design in the store and renders it. Scaling and failure handling are in
     * the ElementList overload.
     */
    public static RenderResult render(float density, Drawable background, ElementStore.DesignStore store, String widgetTemplateName,
                                      Context context, RenderOptions renderOptions) {
        JSONObject jsonObject = store.getDesign(widgetTemplateName);
        return render(density, background, jsonObject, context, renderOptions);
    }

    public static RenderResult render(float density, Drawable background, JSONObject jsonObject,
                                      Context context, RenderOptions renderOptions) {
        ElementList elementList = new ElementList();
        elementList.load(jsonObject);
        return render(density, background, elementList, context, renderOptions);
    }

    /**
     * Renders the element list into an ARGB_8888 bitmap sized from the design's widget size times
     * density. Any exception while rendering gives a placeholder bitmap with a message instead.
     * The result then carries the background color read before the failure, or transparent if
     * reading it failed.
     */
    public static RenderResult render(float density, Drawable background, ElementList elementList,
                                      Context context, RenderOptions renderOptions) {
        Bitmap bitmap;
        Resources resources = context.getResources();
        int backgroundColor = Color.TRANSPARENT;

        try {

            backgroundColor = elementList.getBackgroundColor();

            WidgetSize widgetSize = elementList.getWidgetSize();

            Log.d("MakeYourClock", "Widget size is " + widgetSize);

            // The cast truncates, so a 100x50 size at density 1.5 gives 150x75 pixels.
            int imageSizeWidth = (int) (widgetSize.getWidth() * density);
            int imageSizeHeight = (int) (widgetSize.getHeight() * density);

            float deviceDensity = resources.getDisplayMetrics().density;

            // A design density of exactly 1.0 on a device with another density is treated as
            // unscaled, so elements are first scaled by 1/deviceDensity. The stored density stays
            // 1.0, so the next step still applies. For example, on a device with density 2.0 and
            // a requested density of 2.0, elements are scaled by 0.5 and then by 2, a net factor of 1.
            if (elementList.getDensity() == 1.0f && deviceDensity != 1.0f) {
                Log.d("MakeYourClock", "Missing density info, fixing, scaling to " + (1.0f / deviceDensity));
                elementList.scale(1.0f / deviceDensity);
            }
            // Scales geometry by the density ratio and records the new density, so rendering the
            // same list again does not scale twice. For example, going from 1.5 to 3.0 scales by
            // 2.
            if (density != elementList.getDensity()) {
                Log.d("MakeYourClock", "Density does not match, rescaling: " + elementList.getDensity() + "->" + density);
                elementList.scale(density / elementList.getDensity());
                elementList.setDensity(density);
            }

            // Zero or negative sizes are clamped to 1 pixel below, because createBitmap rejects
            // non-positive dimensions.
            Log.d("MakeYourClock", "Rendering bitmap of size " + imageSizeWidth + "x" + imageSizeHeight +
                    ", requiredDensity=" + density);

            //noinspection SuspiciousNameCombination
            bitmap = Bitmap.createBitmap(imageSizeWidth <= 0 ? 1 : imageSizeWidth,
                    imageSizeHeight <= 0 ? 1 : imageSizeHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            if (background != null) {

                // The drawable is stretched over the whole canvas. The color overlay is painted
                // only on top of a drawable. Without one, the color is only returned in the
                // result.
                background.setBounds(canvas.getClipBounds());
                background.draw(canvas);

                if (elementList.getBackgroundColor() != Color.TRANSPARENT) {
                    Paint colorPaint = new Paint();
                    colorPaint.setStyle(Paint.Style.FILL);
                    colorPaint.setColor(elementList.getBackgroundColor());
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), colorPaint);
                }
            }

            elementList.setContext(context);

            elementList.setResources(resources);

            // The providers are shared across renders. They update the list only when they also
            // implement ElementUpdater.
            ElementProvider components = ComponentCache.getComponents(resources);
            if (components instanceof ElementUpdater) {
                ((ElementUpdater) components).update(elementList);
            }

            // Runs after context, resources and provider updates are set, and before drawing.
            elementList.prepare();

            //now delegate drawing to elements
            elementList.draw(canvas, density, renderOptions);
        } catch (Exception e) {
            //rendering failed, draw a placeholder message instead
            Log.e("MakeYourClock", "Error " + e + " occurred when unmarshalling JSON ", e);
            // Centers the text. x subtracts half the text width, and y subtracts half of
            // bounds.top. Because bounds.top is negative above the baseline, this moves the
            // baseline down by half the ascent.
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            String message = resources.getString(R.string.widget_template_missing);
            Rect bounds = new Rect();
            textPaint.getTextBounds(message, 0, message.length(), bounds);
            bitmap = Bitmap.createBitmap((int) (100 * density), (int) (50 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawText(message, canvas.getWidth() / 2 - bounds.right / 2, canvas.getHeight() / 2 - bounds.top / 2,
                    textPaint);
        }
        return new RenderResult(bitmap, backgroundColor);
    }

    /**
     * The rendered bitmap plus the design background color the caller may paint behind it.
     */
    public static class RenderResult {
        private final Bitmap bitmap;
        private int backgroundColor;

        public RenderResult(Bitmap bitmap, int backgroundColor) {
            this.bitmap = bitmap;
            this.backgroundColor = backgroundColor;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }


    }

    /**
     * Passed unchanged to ElementList.draw.
     */
    public static class RenderOptions {
        private boolean enabled;

        public RenderOptions(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
