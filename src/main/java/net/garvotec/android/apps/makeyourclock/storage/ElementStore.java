/*
 * Maps design names to JSON text inside a SharedPreferences file. openStore wraps the preferences
 * of the given store name in a new DesignStore, whose methods read, parse, write, list and delete
 * entries. A DesignStore holds nothing but the preferences object, so every instance opened on the
 * same name reads and writes the same entries.
 */
package net.garvotec.android.apps.makeyourclock.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens named design stores. Each store keeps one JSON text per design name in the app's private
 * preferences file of that name ("Editor" holds the user's designs).
 */
public class ElementStore {

    private static final ElementStore INSTANCE = new ElementStore();

    public static ElementStore getInstance() {
        return INSTANCE;
    }

    public DesignStore openStore(final Context context, final String storeName) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        return new DesignStore(context.getSharedPreferences(storeName, Context.MODE_PRIVATE));
    }

    /**
     * One design = one named JSON object.
     */
    public static class DesignStore {
        private final SharedPreferences preferences;

        DesignStore(final SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * The stored design, or null when there is none or it is not JSON.
         */
        public JSONObject getDesign(final String name) {
            final String text = getDesign(name, null);
            if (text == null) {
                return null;
            }
            try {
                // The text is parsed anew on every read, so a saved change shows on the next call.
                return new JSONObject(text);
            } catch (JSONException e) {
                // A broken entry is logged and reported as missing, but it is not removed from the
                // store.
                Log.e("MakeYourClock", "Stored design " + name + " is not JSON", e);
                return null;
            }
        }

        /**
         * The stored JSON text, or def when there is none.
         */
        public String getDesign(final String name, final String def) {
            return preferences.getString(name, def);
        }

        public void save(final String name, final JSONObject design) {
            // The whole design is stored as its toString text and replaces any earlier entry of
            // that name; commit writes at once, and its boolean result is not checked.
            preferences.edit().putString(name, design.toString()).commit();
        }

        public boolean contains(final String name) {
            return preferences.contains(name);
        }

        public void deleteDesign(final String name) {
            // Removing a name that is not stored leaves the store unchanged.
            preferences.edit().remove(name).commit();
        }

        public void removeAll() {
            // clear drops every design in this store in one commit.
            preferences.edit().clear().commit();
        }

        public Set<String> names() {
            // The names are copied into a TreeSet, so they come sorted by natural String order,
            // with Zebra before apple since uppercase sorts first; changing the returned set does
            // not touch the store.
            return new TreeSet<String>(preferences.getAll().keySet());
        }
    }
}
