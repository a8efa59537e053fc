package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Enumerates times of the day - DAY or NIGHT.
 */
public enum TimeOfDay {
    /**
     * WeatherIcon uses day resources only for DAY. Any other value counts as night.
     */
    DAY,
    NIGHT
}
