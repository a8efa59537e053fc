/*
 * Runs on the thread that owns the handler and turns UpdateThread's messages into progress text on
 * the activity's dialog.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Handler;
import android.os.Message;

import net.garvotec.android.makeyourclock.R;

/**
 * Shows the update thread's progress: message 1 counts a refreshed design, 0 closes and removes the dialog.
 */
class RefreshHandler extends Handler {
    private final RefreshS3Activity activity;

    RefreshHandler(RefreshS3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other value than 1 is taken as the end signal.
        if (msg.what == 1) {
            // The shared counter is raised here, on the handler's thread, and shown through the
            // formatted progress string, e.g. the third design shows 3.
            activity.updateStep++;
            activity.progressDialog.setMessage(activity.getString(R.string.refresh_s3_progress, activity.updateStep));
        } else {
            activity.progressDialog.dismiss();
            activity.removeDialog(1); // the next refresh builds the dialog again, and so starts its thread
        }
    }
}
