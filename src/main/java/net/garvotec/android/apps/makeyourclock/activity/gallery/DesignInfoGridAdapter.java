/*
 * A gallery row adapter for extra-large screens that adds nothing to DesignItemAdapter.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;

/**
 * The gallery rows on extra-large screens; they are the list's rows.
 */
public class DesignInfoGridAdapter extends DesignItemAdapter {

    public DesignInfoGridAdapter(final Activity activity, final DesignBitmapCache cache) {
        super(activity, cache);
    }
}
