/*
 * Gives activities and other callers fixed points to report starts, stops, task ends and unknown
 * symbols; every method body is empty, so calls have no effect and need no order.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Usage tracking points. No analytics service is used, so nothing is recorded or sent.
 */
public class AnalyticsTracker {

    public static void trackStart(Activity activity, String screenName) {
    }

    public static void trackStop(Activity activity) {
    }

    public static void track(Context context) {
    }

    public static void endTask(Activity activity) {
    }

    public static void reportUnknownSymbol(Context context, String symbol) {
    }
}
