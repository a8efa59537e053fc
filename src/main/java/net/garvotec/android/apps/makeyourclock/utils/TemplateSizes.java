package net.garvotec.android.apps.makeyourclock.utils;

import android.content.Context;
import android.preference.PreferenceManager;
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
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Whether sizes wider than 4x2 may be offered when the screen is wide enough.
     */
    public static boolean isFitWidthEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fit.width", true);
    }
}
