/*
 * Holds a clock design as an ordered list of editor elements plus design-wide settings (widget
 * size, anchor, scale type, backgrounds, density, sharing data) and converts it to and from JSON.
 * load rebuilds the list by looking up each element's JSON type in ELEMENT_TYPES and creating it
 * by reflection, and toJson writes the same keys back. The other methods fan one call out over
 * every element in list order: drawing, packing, translating, scaling, and handing resources or a
 * context to elements that implement BackgroundHolder or DrawableHolder. The element list is the
 * one shared state, and getElements returns it live.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.config.Anchor;
import net.garvotec.android.apps.makeyourclock.config.Background;
import net.garvotec.android.apps.makeyourclock.config.FontFace;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.DrawableHolder;
import net.garvotec.android.apps.makeyourclock.element.LineElement;
import net.garvotec.android.apps.makeyourclock.element.PercentBarHorizontalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentBarVerticalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.element.PictureElement;
import net.garvotec.android.apps.makeyourclock.element.PieChartElement;
import net.garvotec.android.apps.makeyourclock.element.RectangleElement;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A design: its elements in drawing order plus the design-wide settings.
 */
public class ElementList {

    /**
     * Element class per JSON "elementType"; the null key is for elements written without one.
     */
    static final Map<String, Class<? extends BaseElement>> ELEMENT_TYPES = new HashMap<String, Class<? extends BaseElement>>();

    static {
        // When an element has no elementType, optString in load returns null, and this entry turns
        // that element into a ChoiceElement. Every other key must match the string an element
        // writes under elementType when saved, such as percentCircle from PercentElement.
        ELEMENT_TYPES.put(null, ChoiceElement.class);
        ELEMENT_TYPES.put("lineElement", LineElement.class);
        ELEMENT_TYPES.put("rectangleElement", RectangleElement.class);
        ELEMENT_TYPES.put("pictureElement", PictureElement.class);
        ELEMENT_TYPES.put("percentCircle", PercentCircleElement.class);
        ELEMENT_TYPES.put("pieChartElement", PieChartElement.class);
        ELEMENT_TYPES.put("percentBarHorizontal", PercentBarHorizontalElement.class);
        ELEMENT_TYPES.put("percentBarVertical", PercentBarVerticalElement.class);
    }

    /**
     * This is the drawing order: later entries paint over earlier ones. getElements hands out this
     * very list, so edits made through it change the design.
     */
    private final List<EditorElement> elements = new ArrayList<EditorElement>();
    private WidgetSize widgetSize = WidgetSize.SIZE_4X2;
    private Anchor anchor = Anchor.CENTER;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private Background editorBackground = Background.BLUE_SKY;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Starts as the device's display density; load overwrites it with the stored value, or with
     * 1.0 when the design has none.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    private float previewToDpScale = 1.0f;
    /**
     * New designs are version 1, while load reads a design without the key as version 0.
     */
    private int formatVersion = 1;
    private long internetId;
    private String sharedAs;
    private String description;
    private long derivedFrom;

    /**
     * Computes the live text of a text element; null when the formatter does not handle it.
     */
    public abstract static class TextFormatter {
        public abstract String text(ChoiceElement element, StringConversion stringConversion,
                                    NumberRepresentation numberRepresentation);
    }

    /**
     * Updates the live content of a non-text element.
     */
    public interface ElementCallback {
        void update(EditorElement element);
    }

    /**
     * Replaces this design with the given one. A design that cannot be read leaves no widget size,
     * so rendering it gives the "template missing" placeholder.
     */
    public void load(final JSONObject json) {
        // The list is cleared before parsing, so a failure part way through leaves only the
        // elements read so far, never those of the earlier design.
        elements.clear();
        try {
            // Enum valueOf throws on an unknown name. That lands in the catch below and marks the
            // whole design unreadable instead of taking the default.
            widgetSize = WidgetSize.valueOf(json.optString("widgetSize", WidgetSize.SIZE_4X2.name()));
            anchor = Anchor.valueOf(json.optString("anchor", Anchor.CENTER.name()));
            scaleType = ImageView.ScaleType.valueOf(json.optString("scaleType", ImageView.ScaleType.FIT_CENTER.name()));
            editorBackground = Background.valueOf(json.optString("editorBackground", Background.BLUE_SKY.name()));
            backgroundColor = json.optInt("backgroundColor", Color.TRANSPARENT);
            density = (float) json.optDouble("displayDensity", 1.0);
            previewToDpScale = (float) json.optDouble("previewToDpScale", 1.0);
            formatVersion = json.optInt("formatVersion", 0);
            internetId = json.optLong("internetId", 0);
            // With a null default, an absent key reads as null. This matches toJson, where putting
            // a null value leaves the key out, so a null survives a save and load.
            sharedAs = json.optString("sharedAs", null);
            description = json.optString("description", null);
            derivedFrom = json.optLong("derivedFrom", 0);
            final JSONArray array = json.optJSONArray("elements");
            // A missing elements array gives an empty design, not an error.
            for (int i = 0; array != null && i < array.length(); i++) {
                final JSONObject elementJson = array.getJSONObject(i);
                final Class<? extends BaseElement> type = ELEMENT_TYPES.get(elementJson.optString("elementType", null));
                // An unknown type string skips only this element, and the rest still load.
                if (type == null) {
                    Log.w("MakeYourClock", "Unknown element type in " + elementJson);
                    continue;
                }
                // Reflection needs a no-argument constructor. Any failure here or in fromJson
                // aborts the loop through the catch, which keeps the elements added so far.
                final BaseElement element = type.newInstance();
                element.fromJson(elementJson);
                elements.add(element);
            }
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error demarshalling design " + json, e);
            // A null widget size is the unreadable marker the load comment refers to.
            widgetSize = null;
        }
    }

    /**
     * Writes the same keys load reads, with elements in list order. A JSONException is logged and
     * the partly filled object is still returned.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("widgetSize", widgetSize.name());
            json.put("anchor", anchor.name());
            json.put("scaleType", scaleType.name());
            json.put("editorBackground", editorBackground.name());
            json.put("backgroundColor", backgroundColor);
            json.put("displayDensity", density);
            json.put("previewToDpScale", previewToDpScale);
            json.put("formatVersion", formatVersion);
            json.put("internetId", internetId);
            json.put("sharedAs", sharedAs);
            json.put("description", description);
            json.put("derivedFrom", derivedFrom);
            final JSONArray array = new JSONArray();
            for (EditorElement element : elements) {
                array.put(element.toJson());
            }
            json.put("elements", array);
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling design", e);
        }
        return json;
    }

    /**
     * Every element gets the same scale and render options on the same canvas, so each element has
     * to leave the canvas state as it found it; PercentElement does this with save and restore.
     */
    public void draw(final Canvas canvas, final float scale, final WidgetRenderer.RenderOptions renderOptions) {
        for (EditorElement element : elements) {
            element.draw(canvas, scale, renderOptions);
        }
    }

    /**
     * Only elements implementing BackgroundHolder get the resources. load creates elements without
     * any, so this is how they receive them.
     */
    public void setResources(final Resources resources) {
        for (EditorElement element : elements) {
            if (element instanceof BackgroundHolder) {
                ((BackgroundHolder) element).setResources(resources);
            }
        }
    }

    /**
     * Only elements implementing DrawableHolder get the context; others are passed over.
     */
    public void setContext(final Context context) {
        for (EditorElement element : elements) {
            if (element instanceof DrawableHolder) {
                ((DrawableHolder) element).setContext(context);
            }
        }
    }

    /**
     * Asks each element to pack itself. prepare is this same call, named for use after the
     * providers' update.
     */
    public void pack() {
        for (EditorElement element : elements) {
            element.pack();
        }
    }

    /**
     * Sizes the elements to the live content the providers have just handed in.
     */
    public void prepare() {
        pack();
    }

    /**
     * Shifts every element by the same x and y offset, keeping their layout relative to each
     * other.
     */
    public void translate(final int x, final int y) {
        for (EditorElement element : elements) {
            element.translate(x, y);
        }
    }

    /**
     * Applies one factor to every element so the design scales as a whole.
     */
    public void scale(final float coef) {
        for (EditorElement element : elements) {
            element.scale(coef);
        }
    }

    public List<EditorElement> getElements() {
        return elements;
    }

    /**
     * Removes the first entry equal to the given element; an element not in the list leaves it
     * unchanged.
     */
    public void removeElement(final EditorElement element) {
        elements.remove(element);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Whether a text element uses a font file of the user's, which other devices lack.
     */
    public boolean hasCustomFonts() {
        // Stops at the first text element with FontFace.CUSTOM; elements that are not
        // ChoiceElement never count.
        for (EditorElement element : elements) {
            if (element instanceof ChoiceElement && ((ChoiceElement) element).getFontFace() == FontFace.CUSTOM) {
                return true;
            }
        }
        return false;
    }

    /**
     * The design's description, else the label of its size.
     */
    public String getDescription(final Resources resources) {
        // Any non-null description is returned as it is; only null falls back to the size label.
        return description != null ? description : resources.getString(widgetSize.getLabelRes());
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(final float density) {
        this.density = density;
    }

    public WidgetSize getWidgetSize() {
        return widgetSize;
    }

    public void setWidgetSize(final WidgetSize widgetSize) {
        this.widgetSize = widgetSize;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Background getEditorBackground() {
        return editorBackground;
    }

    /**
     * Stored and saved with the design; nothing else in this class reads it.
     */
    public void setPreviewToDpScale(final float previewToDpScale) {
        this.previewToDpScale = previewToDpScale;
    }

    public void setFormatVersion(final int formatVersion) {
        this.formatVersion = formatVersion;
    }
}
