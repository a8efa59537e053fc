/*
 * Gives the JSON of the design to return to.
 */
package net.garvotec.android.apps.makeyourclock.activity.callbacks;

import org.json.JSONObject;

/**
 * Supplies the design JSON to go back to.
 */
public interface JsonSource {
    JSONObject getJson();
}
