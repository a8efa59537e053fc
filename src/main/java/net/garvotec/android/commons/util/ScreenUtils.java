/*
 * Classifies the current screen from its configuration and display metrics.
 */
package net.garvotec.android.commons.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static boolean isXLargeScreen(Resources resources) {
        return ((resources.getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    public static boolean isSmallWidth(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Width in density-independent pixels, e.g. 720 pixels at density 2.0 gives 360, which
        // counts as small because it is below 390.
        float scaledWidth = metrics.widthPixels / metrics.density;
        return scaledWidth < 390;
    }

}
