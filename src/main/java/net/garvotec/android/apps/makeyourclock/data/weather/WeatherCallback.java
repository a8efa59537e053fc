package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Receives the detected location, the raw weather data or an error message.
 */
public interface WeatherCallback {
    void onLocationDetected(double latitude, double longitude, String locationName);

    void onDataReceived(String weatherData);

    void onError(String msg);
}
