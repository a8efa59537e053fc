/*
 * Maps weather icon file names taken from a feed's icon paths onto a fixed set of conditions, each
 * carrying a day and a night drawable resource and matching text labels. parseIcon reduces a path
 * to its last segment and compares it exactly against known file names, falling back to UNKNOWN
 * with a log warning. getIconRes and getLabel then choose the day or night variant from a
 * TimeOfDay. Conditions without a separate night image use the day image and label for both.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import net.garvotec.android.makeyourclock.R;

public enum WeatherIcon {
    SUNNY(R.drawable.weather_sunny, R.drawable.weather_sunny_night, "weather_sunny", "weather_sunny_night"),
    /**
     * At night cloudy shows the partly cloudy night image and label, so CLOUDY and PARTLY_CLOUDY
     * look the same after dark.
     */
    CLOUDY(R.drawable.weather_cloudy, R.drawable.weather_partly_cloudy_night, "weather_cloudy", "weather_partly_cloudy_night"),
    SHOWERS(R.drawable.weather_showers, "weather_showers"),
    RAIN(R.drawable.weather_rain, "weather_rain"),
    CHANCE_OF_RAIN(R.drawable.weather_chance_of_rain, R.drawable.weather_chance_of_rain_night, "weather_chance_of_rain", "weather_chance_of_rain_night"),
    UNKNOWN(R.drawable.weather_unknown, "weather_unknown"),
    MOSTLY_CLOUDY(R.drawable.weather_mostly_cloudy, R.drawable.weather_mostly_cloudy_night, "weather_mostly_cloudy", "weather_mostly_cloudy_night"),
    MOSTLY_SUNNY(R.drawable.weather_mostly_sunny, R.drawable.weather_mostly_sunny_night, "weather_mostly_sunny", "weather_mostly_sunny_night"),
    /**
     * PARTLY_SUNNY uses exactly the same resources and labels as PARTLY_CLOUDY, so the two can
     * only be told apart by the constant itself.
     */
    PARTLY_SUNNY(R.drawable.weather_partly_cloudy, R.drawable.weather_partly_cloudy_night, "weather_partly_cloudy", "weather_partly_cloudy_night"),
    CHANCE_OF_SNOW(R.drawable.weather_chance_of_snow, R.drawable.weather_chance_of_snow_night, "weather_chance_of_snow", "weather_chance_of_snow_night"),
    SNOW(R.drawable.weather_snow, "weather_snow"),
    RAIN_AND_SNOW(R.drawable.weather_rain_snow, "weather_rain_snow"),
    CHANCE_OF_STORM(R.drawable.weather_chance_of_storm, R.drawable.weather_chance_of_storm_night, "weather_chance_of_storm", "weather_chance_of_storm_night"),
    PARTLY_CLOUDY(R.drawable.weather_partly_cloudy, R.drawable.weather_partly_cloudy_night, "weather_partly_cloudy", "weather_partly_cloudy_night"),
    STORM(R.drawable.weather_storm, "weather_storm"),
    FOG(R.drawable.weather_fog, "weather_fog");
    /**
     * Drawable ids; for constants built with one image both hold the same id.
     */
    private int dayIconRes;
    private int nightIconRes;
    /**
     * Each label repeats its drawable's resource name, for example "weather_fog" for
     * R.drawable.weather_fog, giving a text key alongside each image.
     */
    private final String dayLabel;
    private final String nightLabel;

    /**
     * Single-image constants delegate here, so getIconRes and getLabel return the same value for
     * DAY and NIGHT.
     */
    WeatherIcon(final int iconRes, String label) {
        this(iconRes, iconRes, label, label);
    }

    WeatherIcon(final int dayIconRes, final int nightIconRes, String dayLabel, String nightLabel) {
        this.dayIconRes = dayIconRes;
        this.nightIconRes = nightIconRes;
        this.dayLabel = dayLabel;
        this.nightLabel = nightLabel;
    }

    /**
     * Any value other than DAY, null included, selects the night image.
     */
    public int getIconRes(final TimeOfDay timeOfDay) {
        return timeOfDay == TimeOfDay.DAY ? dayIconRes : nightIconRes;
    }

    /**
     * Never returns null: a null input, a string with no '/', or a last segment not in the table
     * all give UNKNOWN. Matching is exact and case-sensitive on the text after the last slash, so
     * a bare "sunny.gif" is not recognised while "x/sunny.gif" gives SUNNY.
     */
    public static WeatherIcon parseIcon(String icon) {
        WeatherIcon result;
        if (icon == null) {
            Log.w("MakeYourClock", "Unable to parse weather " + icon);
            result = UNKNOWN;
        } else {
            // lastIndexOf returns -1 when there is no slash, which routes to the unexpected-format
            // branch.
            int startIndex = icon.lastIndexOf("/");
            if (startIndex >= 0) {
                // Everything after the last slash, for example "rain.gif" from "a/b/rain.gif"; a
                // trailing slash gives an empty name, which matches nothing and ends as UNKNOWN.
                String gifImage = icon.substring(startIndex + 1);
                // Each condition accepts several spellings: with or without underscores, and with
                // or without the weather_ prefix and -40 suffix. Several names fold into a nearby
                // condition: mist and storm map to RAIN, sleet and flurries to SNOW, overcast to
                // CLOUDY, thunderstorm names to STORM and the tstorm names to CHANCE_OF_STORM.
                // SHOWERS comes only from the scattered showers names.
                if (gifImage.equals("weather_sunny-40.gif"))
                    result = SUNNY;
                else if (gifImage.equals("sunny.gif"))
                    result = SUNNY;
                else if (gifImage.equals("weather_mostly_sunny-40.gif"))
                    result = MOSTLY_SUNNY;
                else if (gifImage.equals("mostly_sunny.gif"))
                    result = MOSTLY_SUNNY;
                else if (gifImage.equals("weather_mostlysunny-40.gif"))
                    result = MOSTLY_SUNNY;
                else if (gifImage.equals("weather_partlysunny-40.gif"))
                    result = PARTLY_SUNNY;
                else if (gifImage.equals("partly_sunny.gif"))
                    result = PARTLY_SUNNY;
                else if (gifImage.equals("partlysunny.gif"))
                    result = PARTLY_SUNNY;
                else if (gifImage.equals("partly_cloudy.gif"))
                    result = PARTLY_CLOUDY;
                else if (gifImage.equals("weather_partly_cloudy-40.gif"))
                    result = PARTLY_CLOUDY;
                else if (gifImage.equals("weather_partlycloudy-40.gif"))
                    result = PARTLY_CLOUDY;
                else if (gifImage.equals("weather_mostly_cloudy-40.gif"))
                    result = MOSTLY_CLOUDY;
                else if (gifImage.equals("mostly_cloudy.gif"))
                    result = MOSTLY_CLOUDY;
                else if (gifImage.equals("mostlycloudy.gif"))
                    result = MOSTLY_CLOUDY;
                else if (gifImage.equals("weather_mostlycloudy-40.gif"))
                    result = MOSTLY_CLOUDY;
                else if (gifImage.equals("chance_of_storm.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("chanceofstorm.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("weather_chance_of_storm-40.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("weather_chanceofstorm-40.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("weather_rain-40.gif"))
                    result = RAIN;
                else if (gifImage.equals("rain.gif"))
                    result = RAIN;
                else if (gifImage.equals("weather_scatteredshowers-40.gif"))
                    result = SHOWERS;
                else if (gifImage.equals("scatteredshowers.gif"))
                    result = SHOWERS;
                else if (gifImage.equals("scattered_showers.gif"))
                    result = SHOWERS;
                else if (gifImage.equals("weather_rain_snow-40.gif"))
                    result = RAIN_AND_SNOW;
                else if (gifImage.equals("weather_rainsnow-40.gif"))
                    result = RAIN_AND_SNOW;
                else if (gifImage.equals("rain_snow.gif"))
                    result = RAIN_AND_SNOW;
                else if (gifImage.equals("rainsnow.gif"))
                    result = RAIN_AND_SNOW;
                else if (gifImage.equals("weather_rainsnow-40.gif"))
                    result = RAIN_AND_SNOW;
                else if (gifImage.equals("chance_of_rain.gif"))
                    result = CHANCE_OF_RAIN;
                else if (gifImage.equals("chanceofrain.gif"))
                    result = CHANCE_OF_RAIN;
                else if (gifImage.equals("weather_chance_of_rain-40.gif"))
                    result = CHANCE_OF_RAIN;
                else if (gifImage.equals("weather_chanceofrain-40.gif"))
                    result = CHANCE_OF_RAIN;
                else if (gifImage.equals("chance_of_snow.gif"))
                    result = CHANCE_OF_SNOW;
                else if (gifImage.equals("chanceofsnow.gif"))
                    result = CHANCE_OF_SNOW;
                else if (gifImage.equals("weather_chance_of_snow-40.gif"))
                    result = CHANCE_OF_SNOW;
                else if (gifImage.equals("weather_chanceofsnow-40.gif"))
                    result = CHANCE_OF_SNOW;
                else if (gifImage.equals("weather_overcast-40.gif"))
                    result = CLOUDY;
                else if (gifImage.equals("overcast.gif"))
                    result = CLOUDY;
                else if (gifImage.equals("weather_cloudy-40.gif"))
                    result = CLOUDY;
                else if (gifImage.equals("cloudy.gif"))
                    result = CLOUDY;
                else if (gifImage.equals("weather_mist-40.gif"))
                    result = RAIN;
                else if (gifImage.equals("mist.gif"))
                    result = RAIN;
                else if (gifImage.equals("weather_storm-40.gif"))
                    result = RAIN;
                else if (gifImage.equals("storm.gif"))
                    result = RAIN;
                else if (gifImage.equals("weather_scatteredthunderstorms-40.gif"))
                    result = STORM;
                else if (gifImage.equals("scatteredthunderstorms.gif"))
                    result = STORM;
                else if (gifImage.equals("scattered_thunderstorms.gif"))
                    result = STORM;
                else if (gifImage.equals("weather_thunderstorms-40.gif"))
                    result = STORM;
                else if (gifImage.equals("thunderstorm.gif"))
                    result = STORM;
                else if (gifImage.equals("thunderstorms.gif"))
                    result = STORM;
                else if (gifImage.equals("weather_chance_of_tstorm-40.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("chance_of_tstorm.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("weather_chanceoftstorm-40.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("chanceoftstorm.gif"))
                    result = CHANCE_OF_STORM;
                else if (gifImage.equals("weather_sleet-40.gif"))
                    result = SNOW;
                else if (gifImage.equals("sleet.gif"))
                    result = SNOW;
                else if (gifImage.equals("weather_snow-40.gif"))
                    result = SNOW;
                else if (gifImage.equals("snow.gif"))
                    result = SNOW;
                else if (gifImage.equals("weather_flurries-40.gif"))
                    result = SNOW;
                else if (gifImage.equals("flurries.gif"))
                    result = SNOW;
                else if (gifImage.equals("weather_fog-40.gif"))
                    result = FOG;
                else if (gifImage.equals("fog.gif"))
                    result = FOG;
                else {
                    // The warning carries both the full input and the extracted segment, showing
                    // which file name failed to match.
                    Log.w("MakeYourClock", "Unable to parse weather " + icon + ", gif=" + gifImage);
                    result = UNKNOWN;
                }

            } else {
                Log.w("MakeYourClock", "Unable to parse weather " + icon + ", unexpected format");
                result = UNKNOWN;
            }
        }
        return result;
    }

    /**
     * Uses the same DAY/NIGHT test as getIconRes, so for the same argument the label names the
     * image that getIconRes returns.
     */
    public String getLabel(final TimeOfDay timeOfDay) {
        return timeOfDay == TimeOfDay.DAY ? dayLabel : nightLabel;
    }
}
