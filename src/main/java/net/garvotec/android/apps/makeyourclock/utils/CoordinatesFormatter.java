/*
 * Turns a coordinate pair into one compact string with two decimals each.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import java.util.Locale;

public class CoordinatesFormatter {

    /**
     * Locale.US keeps '.' as the decimal mark, so ';' stays the only separator: (50.0875, 14.4213)
     * gives "50.09;14.42". Same as WeatherWizardActivity.formatCoordinates.
     */
    public static String format(final double latitude, final double longitude) {
        // The width of 2 only sets a minimum, so -122.4194 still prints in full as -122.42.
        return String.format(Locale.US, "%2.2f;%2.2f", latitude, longitude);
    }
}
