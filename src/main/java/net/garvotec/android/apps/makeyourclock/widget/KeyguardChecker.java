package net.garvotec.android.apps.makeyourclock.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * <p/>
 * A facade/strategy pattern implementation for checking if widget is drawn on keyguard
 */
public abstract class KeyguardChecker {
    /**
     * Cached instance of the checker chosen by {@link #getInstance()}.
     */
    private static KeyguardChecker instance;

    /**
     * Returns true if running on keyguard otherwise false.
     *
     * @param appWidgetManager widget manager
     * @param appWidgetId      id of widget to check
     * @return true if keygard locked, otherwise false
     */
    public abstract boolean isKeyguardLocked(AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Returns correct instance for checking.
     *
     * @return correct instance
     */
    public static KeyguardChecker getInstance() {
        // The checker is chosen once and then reused for the life of the process.
        if (instance == null) {
            // Widget options and the host category exist only from API 17, so older platforms get
            // the legacy checker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                instance = new Api17KeyguardChecker();
            } else {
                instance = new LegacyKeyguardChecker();
            }
        }
        return instance;
    }

    /**
     * Legacy implementation that returns always false
     */
    static class LegacyKeyguardChecker extends KeyguardChecker {
        @Override
        public boolean isKeyguardLocked(AppWidgetManager appWidgetManager, int appWidgetId) {
            // Before API 17 the host cannot be told apart, so widgets are always treated as being
            // off the keyguard.
            return false;
        }
    }

    /**
     * API 17 implementation uses new method {@link AppWidgetManager#getAppWidgetOptions(int)}
     * to detect if keyguard has requested update.
     */
    static class Api17KeyguardChecker extends KeyguardChecker {
        @TargetApi(17)
        @Override
        public boolean isKeyguardLocked(AppWidgetManager appWidgetManager, int appWidgetId) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // A missing category reads as 0, which means "not keyguard".
            int category = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, 0);
            Log.d("MakeYourClock", "keyGuard: category=" + category);
            // The category is a bit mask, so only the keyguard bit is tested.
            return (category & AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) > 0;
        }
    }
}
