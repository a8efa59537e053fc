/*
 * The view of a detail screen that its "other designs" list needs: the author's id and the design
 * JSON.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import org.json.JSONObject;

/**
 * A detail screen as seen by its "other designs" list.
 */
public interface DesignDetailsHost {

    /**
     * DesignListFragment casts its host activity to this, so a detail activity without it fails
     * there.
     */
    interface DesignDetailsListener {
        /**
         * The author of the design shown.
         */
        long getAuthorId();

        JSONObject getDesignJson();
    }
}
