/*
 * Collects the names a DesignStore holds into a TreeSet, sorted and free of duplicates, and
 * optionally keeps only those that match a widget size.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import java.util.Set;
import java.util.TreeSet;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;

import org.json.JSONObject;

/**
 * Lists the designs of a store.
 */
public class DesignFiles {

    /**
     * Sorted design names; with a size, only the designs whose "widgetSize" is that size.
     */
    public static Set<String> getDesignNames(final ElementStore.DesignStore store, final WidgetSize size) {
        final Set<String> names = new TreeSet<String>();
        for (String name : store.names()) {
            final JSONObject design = store.getDesign(name);
            // With a size given, a design that loads as null or lacks "widgetSize" is left out. In
            // the second case optString gives an empty string, which matches no size name.
            if (size == null || (design != null && size.name().equals(design.optString("widgetSize")))) {
                names.add(name);
            }
        }
        return names;
    }
}
