/*
 * Copies the two checkbox states and a zeroed counter into the activity, then shows dialog 1.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Takes the checkboxes' choice and starts the refresh (dialog 1 starts the update thread).
 */
class UpdateClickListener implements View.OnClickListener {
    private final RefreshS3Activity activity;
    private final CheckBox updateThumbnails;
    private final CheckBox updateHtml;

    UpdateClickListener(RefreshS3Activity activity, CheckBox updateThumbnails, CheckBox updateHtml) {
        this.activity = activity;
        this.updateThumbnails = updateThumbnails;
        this.updateHtml = updateHtml;
    }

    @Override
    public void onClick(View v) {
        // The flags are set before showDialog because the update thread reads them from the
        // activity.
        activity.updateThumbnails = updateThumbnails.isChecked();
        activity.updateHtml = updateHtml.isChecked();
        // The counter is reset so RefreshHandler's progress starts from zero on each refresh.
        activity.updateStep = 0;
        activity.showDialog(1);
    }
}
