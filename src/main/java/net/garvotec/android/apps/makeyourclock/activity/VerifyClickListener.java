/*
 * Opens PickWeatherLocationActivity with the searched city name and the stored coordinates as
 * extras.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the map picker on the searched name and the stored coordinates; the wizard takes the
 * picked place in onActivityResult (request 1).
 */
class VerifyClickListener implements View.OnClickListener {
    private final WeatherWizardActivity activity;

    VerifyClickListener(WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(activity, PickWeatherLocationActivity.class);
        intent.putExtra("cityName", activity.searchLocationEdit.getText().toString());
        intent.putExtra("longitude", activity.settings.getLongitude());
        intent.putExtra("latitude", activity.settings.getLatitude());
        // The wizard's onActivityResult handles request 1.
        activity.startActivityForResult(intent, 1);
    }
}
