/*
 * Called once a design has been stored under a name, with the store, the name and its JSON.
 */
package net.garvotec.android.apps.makeyourclock.activity.callbacks;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;

import org.json.JSONObject;

/**
 * Told after a design has been saved under a name.
 */
public interface EditorUpdater {
    void onDesignSaved(ElementStore.DesignStore designStore, String name, JSONObject json);
}
