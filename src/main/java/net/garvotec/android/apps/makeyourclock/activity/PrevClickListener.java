/*
 * Moves the weather wizard back by lowering the activity's shared step index and redrawing through
 * showStep.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the wizard's previous step.
 */
class PrevClickListener implements View.OnClickListener {
    private final WeatherWizardActivity activity;
    private final TextView statusText;

    PrevClickListener(WeatherWizardActivity activity, TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View view) {
        // On the first step, index 0, the click does nothing, so the index never goes negative.
        if (activity.step > 0) {
            activity.step--;
            activity.showStep(activity.prevButton, activity.nextButton, statusText, activity.step);
        }
    }
}
