/*
 * Counts a download confirmation in AppPreferences when the device is online, and reports the
 * outcome through a callback.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;

import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.ConnectivityHelper;

public class RegistrationHelper {

    private static String orderUrl = "http://account.shop.example/register/order";

    /**
     * The callback runs before this method returns. It gets true after the stored registration
     * count is incremented when connected, and false with no count change otherwise; the message
     * is null in both cases.
     */
    public static void confirmDownload(Activity activity, long externalId, String xml, final RegistrationCallback callback) {

        if (ConnectivityHelper.isConnected(activity)) {
            AppPreferences appPreferences = new AppPreferences(activity);
            appPreferences.setRegistrationCount(appPreferences.getRegistrationCount() + 1);
            callback.onResult(true, null);
        } else {
            callback.onResult(false, null);
        }
    }


    public static interface RegistrationCallback {
        void onResult(boolean registered, String messageForUser);
    }

}
