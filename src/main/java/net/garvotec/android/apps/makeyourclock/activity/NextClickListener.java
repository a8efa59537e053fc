/*
 * Moves the weather wizard forward by updating the activity's shared step index and redrawing
 * through showStep.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the wizard's next step; on the last one ("Done") closes the wizard. Each step stores its
 * choices as they are made.
 */
class NextClickListener implements View.OnClickListener {
    private final WeatherWizardActivity activity;
    private final TextView statusText;

    NextClickListener(WeatherWizardActivity activity, TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View view) {
        // The last index is length - 1, so with four steps, pressing Next on step 3 finishes the
        // activity instead of advancing.
        if (activity.step == activity.stepIds.length - 1) {
            activity.finish();
        } else {
            // The index is raised before showStep, which draws the step it is given.
            activity.step++;
            activity.showStep(activity.prevButton, activity.nextButton, statusText, activity.step);
        }
    }
}
