/*
 * Answers whether pro features are on and gives the device's ANDROID_ID. The pro test succeeds
 * when this app itself runs under the pro package name or the package manager finds that package
 * installed.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceInfo {

    static final String PRO_PACKAGE = "net.garvotec.android.makeyourclock.pro";

    /**
     * Pro features are on with the pro app (installed, or this is it) or an unlock.
     */
    public static boolean isProVersion(Context context) {
        return isProInstalled(context) || isUnlocked(context);
    }

    public static boolean isProInstalled(Context context) {
        // Checked first so the pro app itself answers without a package lookup.
        if (PRO_PACKAGE.equals(context.getPackageName())) {
            return true;
        }
        try {
            // Only the lookup's success matters; NameNotFoundException means the package is
            // absent.
            context.getPackageManager().getPackageInfo(PRO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An unlock code (AppPreferences.saveUnlockCode) would have to be checked against this
     * device's id; that check is not part of the app, so no code unlocks.
     */
    public static boolean isUnlocked(Context context) {
        return false;
    }

    public static String getDeviceId(ContentResolver contentResolver) {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }
}
