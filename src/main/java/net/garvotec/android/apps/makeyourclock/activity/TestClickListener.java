/*
 * Reads the wizard's coordinates field, stores the numbers it holds as the fixed location and
 * selects the fixed-position button, then jumps the wizard to step 1 whether or not parsing
 * worked.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.R;

/**
 * Takes the coordinates as typed ("latitude;longitude", as formatCoordinates writes them) as the
 * fixed place, as a place picked on the map is, and goes back to the test step to test them.
 */
class TestClickListener implements View.OnClickListener {
    private final WeatherWizardActivity activity;

    TestClickListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the first two parts are used, so "1;2;3" gives latitude 1 and longitude 2.
        final String[] coordinates = activity.coordinatesEdit.getText().toString().split(";");
        try {
            // Latitude is parsed first into a local, and longitude is parsed before it is stored,
            // so a bad first or second number throws before anything is written. For example,
            // "48.1" alone fails on the missing second part and stores nothing.
            final double latitude = Double.parseDouble(coordinates[0].trim());
            activity.settings.setLongitude(Double.parseDouble(coordinates[1].trim()));
            activity.settings.setLatitude(latitude);
            ((RadioButton) activity.findViewById(R.id.weather_wizard_step3_location_fixed)).setChecked(true);
        } catch (RuntimeException e) {
            // not two numbers: the stored coordinates are tested
        }
        // The step is set directly and redrawn, whatever step the wizard was on.
        activity.step = 1;
        activity.showStep(activity.prevButton, activity.nextButton,
                (TextView) activity.findViewById(R.id.weather_wizard_status_text), activity.step);
    }
}
