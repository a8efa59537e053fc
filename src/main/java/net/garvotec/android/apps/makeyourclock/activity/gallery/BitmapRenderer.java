package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.graphics.Bitmap;

/**
 * Simple abstraction for bitmap renderer.
 */
public interface BitmapRenderer {
    /**
     * Renders a design given as JSON config text into a bitmap.
     */
    Bitmap render(String jsonConfig);
}
