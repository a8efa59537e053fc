/*
 * Restarts location detection from the wizard: it locks Next and the location field, shows a
 * detecting message, and hands a LocationCallback to WeatherUpdater.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdater;
import net.garvotec.android.makeyourclock.R;

/**
 * Detects the current location again; Next waits for it.
 */
class LocationClickListener implements View.OnClickListener {
    private final WeatherWizardActivity activity;

    LocationClickListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Next stays disabled until LocationCallback enables it again, on either success or
        // failure.
        activity.setNextEnabled(false);
        activity.locationEdit.setText(R.string.weather_wizard_step1_detecting_location);
        activity.locationEdit.setEnabled(false);
        WeatherUpdater.detectLocation(activity, new LocationCallback(activity, activity.settings));
    }
}
