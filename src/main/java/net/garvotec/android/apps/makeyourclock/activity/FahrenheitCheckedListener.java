/*
 * Each toggle writes the unit string both to the persisted preferences and to the app-wide value
 * in MakeYourClockApp, so the two always hold the same unit.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;

/**
 * Stores the temperature unit: °F when ticked, else °C.
 */
class FahrenheitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final AppPreferences settings;

    FahrenheitCheckedListener(AppPreferences settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both values are the degree sign followed by the unit letter.
        final String unit = checked ? "\u00B0F" : "\u00B0C";
        settings.setTemperatureUnits(unit);
        MakeYourClockApp.setTemperatureUnit(unit);
    }
}
