/*
 * Tests the location step of the wizard with a forecast request in the background. Before it runs,
 * both navigation buttons are disabled and the status view is hidden. The forecast is fetched with
 * the weather service, longitude and latitude stored in AppPreferences at that moment. Afterwards
 * the buttons are enabled again, and the status view shows only if a forecast came back.
 */
package net.garvotec.android.apps.makeyourclock.activity.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import net.garvotec.android.apps.makeyourclock.data.weather.Forecast;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;

/**
 * The location wizard's test: loads a forecast for the stored place from the stored weather service
 * (the city name and unit are stored already). The buttons wait for it; the status view shows when
 * a forecast came.
 */
public class LocationTestTask extends AsyncTask<Void, Void, Forecast> {
    private final Activity activity;
    private final Button prev;
    private final Button next;
    private final View statusView;

    public LocationTestTask(Activity activity, Button prev, Button next, View statusView, String city, boolean celsius) {
        this.activity = activity;
        this.prev = prev;
        this.next = next;
        this.statusView = statusView;
    }

    @Override
    protected void onPreExecute() {
        // The buttons stay disabled until onPostExecute, so the user cannot leave the step
        // mid-request.
        prev.setEnabled(false);
        next.setEnabled(false);
        // Hidden first, so a success from an earlier test does not stay shown while the new one
        // runs.
        statusView.setVisibility(View.GONE);
    }

    @Override
    protected Forecast doInBackground(Void... params) {
        final AppPreferences settings = new AppPreferences(activity);
        // Runs off the UI thread and reads the stored settings when it starts, so the place and
        // service must be saved before execute.
        return settings.getWeatherProvider().fetchForecast(activity, settings.getLongitude(), settings.getLatitude());
    }

    @Override
    protected void onPostExecute(Forecast forecast) {
        prev.setEnabled(true);
        next.setEnabled(true);
        // A null forecast leaves the status view hidden.
        statusView.setVisibility(forecast != null ? View.VISIBLE : View.GONE);
    }
}
