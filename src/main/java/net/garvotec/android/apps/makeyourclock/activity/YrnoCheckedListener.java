/*
 * Writes YR_NO into the wizard activity's settings as soon as its radio button becomes checked.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;

/**
 * Stores YR_NO as the weather service when its radio button is checked.
 */
class YrnoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Its settings field is written directly, so the change goes to whatever object that field
     * holds at the time of the click.
     */
    private final WeatherWizardActivity activity;

    YrnoCheckedListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking writes nothing, so the stored service changes only when some button becomes
        // checked.
        if (checked) {
            activity.settings.setWeatherProvider(WeatherProvider.YR_NO);
        }
    }
}
