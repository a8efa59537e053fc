/*
 * A text element of a clock design. Each update asks the given formatter for a text, which
 * replaces the live text only when not null, and getDisplayText prefers that live text over the
 * free text and the description. pack fits the bounds to the measured text, swapped for 90 and 270
 * degrees and placed so the anchor point stays where it was. drawElement draws the text, and a
 * shadow if set, rotated about the bounds' center. toJson and fromJson use the same keys, and any
 * of them missing in fromJson keeps the current value except shadow and the omit flags. pack
 * should run after the text or font changes so that the bounds match what drawElement draws.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.Anchor;
import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.config.FontFace;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.Rotation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.DrawableHolder;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text element: its code chooses the live value the providers' formatters give it; value and
 * text hold the options of its edit dialog. It is drawn in its font, colour, shadow and rotation,
 * sized to its text and kept at its anchor.
 */
public class ChoiceElement extends BaseElement implements ContextAware, BackgroundHolder, DrawableHolder {

    /**
     * getType derives the element type from this, so changing it changes what type the element
     * reports.
     */
    private ValueKind valueKind = ValueKind.STRING;
    private String commaValues;
    private NumberRepresentation numberRepresentation = NumberRepresentation.NUMBER;
    private StringConversion stringConversion = StringConversion.DO_NOTHING;
    private String value;
    private String text;
    private String description;
    /**
     * A value of 0 or less means the width is measured from the text in pack; a positive value is
     * used as given and scaled by scale.
     */
    private int width = -1;
    /**
     * The text size.
     */
    private int textSize = 30;
    private FontFace fontFace = FontFace.SANS_SERIF;
    private int color = Color.WHITE;
    private int shadowColor = Color.BLACK;
    private Rotation rotation = Rotation.DEGREES_0;
    private Anchor anchor = Anchor.TOP_LEFT;
    private boolean omitDegree;
    private boolean omitUnit;
    /**
     * The last text a formatter gave; null shows the free text, else the description.
     */
    private String liveText;
    /**
     * Set by setResources and returned by getResources; this class itself never reads it.
     */
    private Resources resources;
    private Context context;

    /**
     * Elements start with a shadow, and fromJson also turns it on when "shadow" is missing.
     */
    public ChoiceElement() {
        setShadow(true);
    }

    /**
     * Providers hand in their formatter one after the other; the first that knows the code sets
     * the text.
     */
    @Override
    public void applyHandlers(final ElementList.TextFormatter textFormatter, final ElementList.ElementCallback... callbacks) {
        // A null formatter, or one that returns null because it does not know the code, leaves the
        // previous live text; the callbacks run either way.
        if (textFormatter != null) {
            final String result = textFormatter.text(this, stringConversion, numberRepresentation);
            if (result != null) {
                liveText = result;
            }
        }
        runCallbacks(callbacks);
    }

    @Override
    public void runCallbacks(final ElementList.ElementCallback... callbacks) {
        for (ElementList.ElementCallback callback : callbacks) {
            callback.update(this);
        }
    }

    /**
     * Order is live text, then text, then description; null when all three are null.
     */
    public String getDisplayText() {
        if (liveText != null) {
            return liveText;
        }
        return text != null ? text : description;
    }

    private Paint createPaint(final int paintColor) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(fontFace.getTypeface());
        paint.setTextSize(textSize);
        paint.setColor(paintColor);
        return paint;
    }

    /**
     * Sizes the bounds to the text (turned with the rotation), keeping the anchor point in place.
     */
    @Override
    public void pack() {
        // With no text, an empty string is measured, giving zero width, or the fixed width, and
        // the font's full height.
        final String shown = getDisplayText() == null ? "" : getDisplayText();
        final Paint paint = createPaint(color);
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // For example, text measuring 87.3 px gives a width of 88; a fixed width of 120 is used
        // without measuring.
        int textWidth = width > 0 ? width : (int) Math.ceil(paint.measureText(shown));
        // The height is the font's top-to-bottom extent, the same for every text in that font and
        // size.
        int textHeight = metrics.bottom - metrics.top;
        final boolean turned = rotation == Rotation.DEGREES_90 || rotation == Rotation.DEGREES_270;
        // At 90 or 270 degrees a 120 by 35 text box becomes 35 wide and 120 high.
        final Rect size = turned ? new Rect(0, 0, textHeight, textWidth) : new Rect(0, 0, textWidth, textHeight);
        final Rect current = getBounds();
        // The anchor point is read from the current bounds before they are replaced, so a longer
        // text grows away from that point.
        final int x = anchor.getResolver().anchorX(current);
        final int y = anchor.getResolver().anchorY(current);
        // A zero-size rectangle at the anchor point is expanded to the new size by the anchor's
        // own rule.
        setBounds(anchor.computeBounds(new Rect(x, y, x, y), size));
    }

    @Override
    public void drawElement(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions renderOptions) {
        final String shown = getDisplayText();
        // Unlike pack, nothing is drawn when there is no text at all.
        if (shown == null) {
            return;
        }
        final Rect bounds = getBounds();
        final Paint paint = createPaint(color);
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        final boolean turned = rotation == Rotation.DEGREES_90 || rotation == Rotation.DEGREES_270;
        // Undoes the swap pack made, to get the unrotated text box.
        final int textWidth = turned ? bounds.height() : bounds.width();
        final int textHeight = turned ? bounds.width() : bounds.height();
        canvas.save();
        // Rotating about the bounds' center turns the centered text box so that it fills the
        // swapped bounds.
        canvas.rotate(rotation.getDegrees(), bounds.exactCenterX(), bounds.exactCenterY());
        final float left = bounds.exactCenterX() - textWidth / 2f;
        // metrics.top is negative, so subtracting it moves from the box's top down to the
        // baseline; with center 50, height 40 and top -32 the baseline is at 62.
        final float baseline = bounds.exactCenterY() - textHeight / 2f - metrics.top;
        if (isShadow()) {
            // The shadow is offset 1.5 px times the scale and drawn first, so the text covers it;
            // its colour is ColorUtils.combine of shadowColor and color.
            canvas.drawText(shown, left + 1.5f * scale, baseline + 1.5f * scale,
                    createPaint(ColorUtils.combine(shadowColor, color)));
        }
        canvas.drawText(shown, left, baseline, paint);
        canvas.restore();
    }

    @Override
    public void scale(final float coef) {
        super.scale(coef);
        // The size is truncated and kept at least 1: 30 scaled by 0.5 gives 15, and 1 scaled by
        // 0.4 gives 1 rather than 0.
        textSize = Math.max(1, (int) (textSize * coef));
        // A width of 0 or less stays unscaled so that it still means measure the text.
        if (width > 0) {
            width = (int) (width * coef);
        }
    }

    @Override
    public ElementType getType() {
        return valueKind.getElementType();
    }

    /**
     * The edit dialog of the elements that have one by their dialog code.
     */
    @Override
    public String getLabel() {
        // Any other code gives null.
        if ("free_text".equals(getCode())) {
            return "ed.free.text";
        }
        return "custom_date_format".equals(getCode()) ? "ed.custom.date" : null;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject json = super.toJson();
        try {
            json.put("valueKind", valueKind.name());
            // org.json's put with a null value removes the key, so null strings are left out and
            // come back as null through optString with a null default.
            json.put("commaValues", commaValues);
            json.put("numberRepresentation", numberRepresentation.name());
            json.put("stringConversion", stringConversion.name());
            json.put("value", value);
            json.put("text", text);
            json.put("description", description);
            json.put("width", width);
            json.put("textSize", textSize);
            json.put("fontFace", fontFace.name());
            json.put("color", color);
            json.put("shadow", isShadow());
            json.put("shadowColor", shadowColor);
            json.put("rotation", rotation.name());
            json.put("anchor", anchor.name());
            json.put("omitDegree", omitDegree);
            json.put("omitUnit", omitUnit);
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + this, e);
        }
        return json;
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);
        try {
            // valueOf throws IllegalArgumentException on an unknown name; fields read before it
            // keep their new values and all later fields keep their old ones.
            valueKind = ValueKind.valueOf(json.optString("valueKind", valueKind.name()));
            commaValues = json.optString("commaValues", null);
            numberRepresentation = NumberRepresentation.valueOf(json.optString("numberRepresentation", numberRepresentation.name()));
            stringConversion = StringConversion.valueOf(json.optString("stringConversion", stringConversion.name()));
            value = json.optString("value", null);
            text = json.optString("text", null);
            description = json.optString("description", null);
            // Missing numeric keys keep the current value rather than resetting it.
            width = json.optInt("width", width);
            textSize = json.optInt("textSize", textSize);
            fontFace = FontFace.valueOf(json.optString("fontFace", fontFace.name()));
            color = json.optInt("color", color);
            // A missing "shadow" turns the shadow on, whatever it was before.
            setShadow(json.optBoolean("shadow", true));
            shadowColor = json.optInt("shadowColor", shadowColor);
            rotation = Rotation.valueOf(json.optString("rotation", rotation.name()));
            anchor = Anchor.valueOf(json.optString("anchor", anchor.name()));
            // The omit flags fall back to false, unlike the other fields, which keep their current
            // values.
            omitDegree = json.optBoolean("omitDegree", false);
            omitUnit = json.optBoolean("omitUnit", false);
        } catch (IllegalArgumentException e) {
            Log.e("MakeYourClock", "Error demarshalling " + json, e);
        }
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public void setResources(final Resources resources) {
        this.resources = resources;
    }

    /**
     * The fonts that come as assets load with the first context.
     */
    @Override
    public void setContext(final Context context) {
        this.context = context;
        FontFace.loadTypefaces(context.getAssets());
    }

    public Context getContext() {
        return context;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Pass 0 or less to have pack measure the text again.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    public void setTextSize(final int textSize) {
        this.textSize = textSize;
    }

    public void setValueKind(final ValueKind valueKind) {
        this.valueKind = valueKind;
    }

    public String getCommaValues() {
        return commaValues;
    }

    public void setCommaValues(final String commaValues) {
        this.commaValues = commaValues;
    }

    public NumberRepresentation getNumberRepresentation() {
        return numberRepresentation;
    }

    public void setNumberRepresentation(final NumberRepresentation numberRepresentation) {
        this.numberRepresentation = numberRepresentation;
    }

    public StringConversion getStringConversion() {
        return stringConversion;
    }

    public void setStringConversion(final StringConversion stringConversion) {
        this.stringConversion = stringConversion;
    }

    public FontFace getFontFace() {
        return fontFace;
    }

    /**
     * The unit the user chose for temperatures.
     */
    public String getTemperatureUnit() {
        // Read from the app-wide setting each time, not stored in the element or its JSON.
        return MakeYourClockApp.getTemperatureUnit();
    }

    public boolean isOmitDegree() {
        return omitDegree;
    }

    public boolean isOmitUnit() {
        return omitUnit;
    }
}
