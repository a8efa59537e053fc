/*
 * Radio-button listener for one choice in the weather wizard's weather-service group; it writes to
 * the activity's shared settings object.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;

/**
 * Stores GOOGLE as the weather service when its radio button is checked.
 */
class GoogleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final WeatherWizardActivity activity;

    GoogleCheckedListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the newly checked button writes, and the button being unchecked is ignored, so each
        // change in the group stores exactly one value.
        if (checked) {
            activity.settings.setWeatherProvider(WeatherProvider.GOOGLE);
        }
    }
}
