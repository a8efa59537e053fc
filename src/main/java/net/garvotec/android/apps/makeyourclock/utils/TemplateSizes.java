/*
 * Measures the screen in density-independent pixels for template sizing.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen room for widget templates.
 */
public class TemplateSizes {

    /**
     * Screen width in dp.
     */
    public static int getAvailableWidth(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides pixels by density and truncates: 1080 px at density 2.625 gives 411 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Sizes are always checked against the screen width: no setting turns that off.
     */
    public static boolean isFitWidthEnabled(final Context context) {
        return true;
    }
}
