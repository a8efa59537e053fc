/*
 * Triggers a weather refresh each time the service is started, passing along the boolean extra
 * toast.when.refreshed.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WeatherUpdateService extends Service {


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent makes the flag default to false.
        WeatherUpdater.refreshWeather(this, intent != null ? intent.getBooleanExtra("toast.when.refreshed", false) : false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
