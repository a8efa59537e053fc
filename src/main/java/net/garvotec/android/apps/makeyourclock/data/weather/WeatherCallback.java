package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Receives the detected location, or a message saying why it could not be detected.
 */
public interface WeatherCallback {
    void onLocationDetected(double latitude, double longitude, String locationName);

    void onLocationUnknown(String message);

    void onError(String msg);
}
