/*
 * Builds an intent for the system alarm list and checks that some app can handle it.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ShortcutIntents {

    /**
     * The alarm list of the device's alarm clock app, or null when there is none.
     */
    public static Intent getAlarmClockIntent(Context context) {
        final Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids an ActivityNotFoundException when the intent is started.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return intent;
    }
}
