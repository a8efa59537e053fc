/*
 * Converts an int to text, and formatHour reuses format unless a subclass overrides it.
 */
package net.garvotec.android.apps.makeyourclock.config;

abstract class NumberFormatter {
    abstract String format(int value);

    String formatHour(int value) {
        return format(value);
    }
}
