/*
 * Radio-button listener for one choice in the weather wizard's location-source group; it writes to
 * the activity's shared settings object.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.utils.LocationSource;

/**
 * Stores ACTUAL_POSITION as the location source when its radio button is checked.
 */
class GpsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final WeatherWizardActivity activity;

    GpsCheckedListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the newly checked button writes, and the button being unchecked is ignored, so each
        // change in the group stores exactly one value.
        if (checked) {
            activity.settings.setLocationSource(LocationSource.ACTUAL_POSITION);
        }
    }
}
