/*
 * Gives the JSON of the design to save, asked for only when the user confirms.
 */
package net.garvotec.android.apps.makeyourclock.activity.callbacks;

import org.json.JSONObject;

/**
 * Supplies the design JSON to save, read when the user confirms.
 */
public interface DesignJsonProvider {
    JSONObject getDesignJson();
}
