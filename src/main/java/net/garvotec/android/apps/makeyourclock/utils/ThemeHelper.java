/*
 * Sets R.style.AppTheme on an activity so every screen shares one theme before its views are
 * inflated.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;

import net.garvotec.android.makeyourclock.R;

public class ThemeHelper {

    /**
     * Gives the screen the app's theme; call before setContentView.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
