/*
 * Refreshes the pro flag kept by MakeYourClockApp, then possibly opens the welcome wizard.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.content.Intent;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;

public class PurchaseChecker {

    /**
     * Turns the pro features on when the pro version is present, then opens the welcome wizard
     * (when one is given) unless the user has ticked it off.
     */
    public static void check(Activity activity, AppPreferences prefs, Class<? extends Activity> welcomeWizard) {
        // ORed with the current value, so a flag that is already on stays on even if the pro check
        // now fails.
        MakeYourClockApp.setUpdating(MakeYourClockApp.isUpdating() || DeviceInfo.isProVersion(activity));
        if (welcomeWizard != null && prefs.isShowWelcomeWizard()) {
            activity.startActivity(new Intent(activity, welcomeWizard));
        }
    }
}
