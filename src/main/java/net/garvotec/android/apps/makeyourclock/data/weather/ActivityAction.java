/*
 * A single callback that performs one step using the given activity.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.app.Activity;

public interface ActivityAction {
    void run(Activity activity);
}
