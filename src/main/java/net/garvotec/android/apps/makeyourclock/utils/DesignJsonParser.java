/*
 * Upgrades format-0 design JSON by loading it into an ElementList, applying a fixed conversion and
 * serialising it again; newer designs pass through untouched.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

import org.json.JSONObject;

/**
 * Brings a design from the gallery or a file to the current design format.
 */
public class DesignJsonParser {

    /**
     * A design of format 0 gets the same conversion as the stored designs in ElementMigrator;
     * any other design is returned as it is.
     */
    public static JSONObject parse(final JSONObject design, final float density) {
        // A missing formatVersion counts as 0.
        if (design.optInt("formatVersion", 0) >= 1) {
            return design;
        }
        final ElementList elementList = new ElementList();
        elementList.load(design);
        elementList.setWidgetSize(WidgetSize.SIZE_4X2);
        elementList.setPreviewToDpScale(density);
        elementList.setFormatVersion(1);
        // Shifts every element left by 13 times the density, truncated toward zero: at density
        // 1.5, -26 * 1.5 / 2 = -19.5 becomes -19.
        elementList.translate((int) (-26 * density / 2), 0);
        return elementList.toJson();
    }
}
