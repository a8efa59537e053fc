/*
 * Headless launch target that asks WeatherUpdater for a weather refresh when started, records the
 * visit with the analytics tracker, and finishes at once without setting a layout.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.os.Bundle;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdater;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;

public class RefreshWeatherActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Refresh Weather Activity");
        WeatherUpdater.refreshWeather(this, true);
        // Finishing from onStart closes the screen right after the request is issued; onStop still
        // reports the stop.
        this.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
