/*
 * Converts temperatures between Celsius and Fahrenheit and formats them for display.
 * formatTemperature takes the target unit from the app setting and passes the work to
 * formatTemperatureInUnit. That method converts only when the source and target units differ,
 * formats the number with the given NumberRepresentation and appends the suffix that unitSuffix
 * builds.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;

public class TemperatureUtils {

    public static Integer toCelsius(Integer fahrenheit) {
        // The cast truncates toward zero: 50°F gives 5/9*18 = 10, 33°F gives 0.55 and so 0, and
        // 0°F gives -17.78 and so -17.
        return fahrenheit == null ? null : (int) (5f / 9f * (fahrenheit.intValue() - 32));
    }

    public static Integer toFahrenheit(Integer celsius) {
        // This also truncates: 21°C gives 69.8 and so 69, and -40°C gives -40.
        return celsius == null ? null : (int) (celsius.intValue() * 9f / 5f + 32);
    }

    public static String formatTemperature(final NumberRepresentation rep,
                                           final Integer temp,
                                           final String unitFrom,
                                           boolean omitDegree,
                                           boolean omitUnit) {
        return formatTemperatureInUnit(rep, temp, unitFrom, MakeYourClockApp.getTemperatureUnit(), omitDegree, omitUnit);
    }

    public static String formatTemperatureInUnit(final NumberRepresentation rep,
                                                 final Integer temp,
                                                 final String unitFrom,
                                                 final String unitTo,
                                                 boolean omitDegree,
                                                 boolean omitUnit) {
        if (temp == null) {
            // A null temperature shows three dashes followed by the raw target unit string, such
            // as "---°C", and ignores omitDegree and omitUnit.
            return "---" + unitTo;
        }
        else {
            String tempStr;
            // Units match only the exact string "°C"; any other unitFrom or unitTo string counts
            // as Fahrenheit.
            if (unitFrom.equals("\u00B0C")) { // conv from C
                if (unitTo.equals("\u00B0C")) { // Celsius
                    tempStr = rep.format(temp.intValue()) + unitSuffix(omitDegree, omitUnit, "C");
                } else { // Fahrenheit
                    tempStr = rep.format(toFahrenheit(temp).intValue()) + unitSuffix(omitDegree, omitUnit, "F");
                }
            } else { // conv from F
                if (unitTo.equals("\u00B0C")) { // Celsius
                    tempStr = rep.format(toCelsius(temp).intValue()) + unitSuffix(omitDegree, omitUnit, "C");
                } else { // Fahrenheit
                    tempStr = rep.format(temp.intValue()) + unitSuffix(omitDegree, omitUnit, "F");
                }
            }
            return tempStr;
        }
    }

    /**
     * With omitDegree false and omitUnit true the suffix is just "°"; with both true it is empty.
     */
    private static String unitSuffix(final boolean omitDegree, final boolean omitUnit, final String unit) {
        StringBuilder result = new StringBuilder();
        if(!omitDegree) {
            result.append("\u00B0");
        }
        if(!omitUnit) {
            result.append(unit);
        }
        return result.toString();
    }
}
