/*
 * Receives the result of a location lookup started by LocationClickListener. A found place is
 * stored in the preferences and then shown; a failure clears and unlocks the location field so a
 * place can be typed. Either way Next is enabled again, undoing the lock set when the lookup
 * began.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherCallback;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;

/**
 * Stores a detected location and shows it; without one, the place can be typed. May be called on
 * any thread.
 */
class LocationCallback implements WeatherCallback {
    private final WeatherWizardActivity activity;
    private final AppPreferences settings;

    LocationCallback(WeatherWizardActivity activity, AppPreferences settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onLocationDetected(final double latitude, final double longitude, final String locationName) {
        // The preferences are written on the calling thread before anything is posted, so the
        // place is stored even if the screen has gone.
        settings.setLatitude(latitude);
        settings.setLongitude(longitude);
        settings.setLocationName(locationName);
        // View calls must run on the UI thread, because this callback may arrive on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showLocation(longitude, latitude, locationName);
                activity.setNextEnabled(true);
            }
        });
    }

    @Override
    public void onLocationUnknown(String errMessage) {
        // An unknown location gets the same handling as an error; the message is not shown.
        onError(errMessage);
    }

    @Override
    public void onError(String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field was locked showing the detecting text, so it is emptied and unlocked
                // for typing.
                activity.locationEdit.setText("");
                activity.locationEdit.setEnabled(true);
                activity.setNextEnabled(true);
            }
        });
    }
}
