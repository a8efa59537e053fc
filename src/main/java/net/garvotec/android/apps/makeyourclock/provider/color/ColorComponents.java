/*
 * Provides the weather elements the editor offers and fills them from the weather data held in
 * MakeYourClockApp. The constructor registers text elements that reuse the same code for each
 * forecast day and tell the days apart by comma value, plus one picture element for the icon.
 * update sets the icon's drawable through weatherIcon and gives every other ContextAware element a
 * WeatherTextFormatter, which picks the text by code and comma value.
 */
package net.garvotec.android.apps.makeyourclock.provider.color;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.contentproviders.WeatherProviders;
import net.garvotec.android.apps.makeyourclock.data.weather.TemperatureUtils;
import net.garvotec.android.apps.makeyourclock.data.weather.TimeOfDay;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherIcon;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.element.PictureElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.makeyourclock.R;

/**
 * The weather texts: location, conditions and temperatures of today and the next two days (comma
 * values "1" and "2"), current temperature and the last update; and today's weather icon, from the
 * chosen icon theme or the built-in one.
 */
public class ColorComponents extends ElementProvider implements ElementUpdater {

    public ColorComponents(Resources resources) {
        // Location, current temperature and last update carry no day value; the formatter reads
        // only their code.
        addElement(resources, "weather_city", R.string.weather_location, R.string.weather_location, ValueKind.STRING, null, ElementCategory.WEATHER);
        addElement(resources, "weather_current_temperature", R.string.weather_current_temperature, R.string.weather_current_temperature, ValueKind.NUMBER, null, ElementCategory.WEATHER);
        // Today's entries use comma value 0, which the formatter treats like any value other than
        // 1 or 2, that is, as today.
        addElement(resources, "weather_forecast_today", R.string.weather_forecast_today, R.string.weather_forecast_today, ValueKind.STRING, "0", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_min_temperature", R.string.weather_forecast_today_min_temp, R.string.weather_forecast_today_min_temp, ValueKind.NUMBER, "0", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_max_temperature", R.string.weather_forecast_today_max_temp, R.string.weather_forecast_today_max_temp, ValueKind.NUMBER, "0", ElementCategory.WEATHER);
        // The same codes come again with comma value 1 for the second day and, further down, 2 for
        // the third.
        addElement(resources, "weather_forecast_today", R.string.weather_forecast_day2, R.string.weather_forecast_day2, ValueKind.STRING, "1", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_min_temperature", R.string.weather_forecast_day2_min_temp, R.string.weather_forecast_day2_min_temp, ValueKind.NUMBER, "1", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_max_temperature", R.string.weather_forecast_day2_max_temp, R.string.weather_forecast_day2_max_temp, ValueKind.NUMBER, "1", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_today", R.string.weather_forecast_day3, R.string.weather_forecast_day3, ValueKind.STRING, "2", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_min_temperature", R.string.weather_forecast_day3_min_temp, R.string.weather_forecast_day3_min_temp, ValueKind.NUMBER, "2", ElementCategory.WEATHER);
        addElement(resources, "weather_forecast_max_temperature", R.string.weather_forecast_day3_max_temp, R.string.weather_forecast_day3_max_temp, ValueKind.NUMBER, "2", ElementCategory.WEATHER);
        addElement(resources, "weather_last_update_info", R.string.weather_last_update_info, R.string.weather_last_update_info, ValueKind.STRING, null, ElementCategory.WEATHER);
        // The icon is a picture, not text. Its element code weather_icon is what update checks to
        // give it a drawable.
        PictureElement icon = new PictureElement();
        icon.setParent(ElementCategory.WEATHER);
        icon.setCode("weather_icon");
        icon.setElementCode("weather_icon");
        icon.setElementMeaning(resources.getString(R.string.weather_icon));
        icon.setBounds(new Rect(0, 0, 60, 60));
        getElements().add(icon);
    }

    @Override
    public void update(EditorElement element) {
        // The icon test comes first so the icon gets its drawable instead of going to the text
        // formatter. Other ContextAware elements get the formatter and no callbacks.
        if (element instanceof PictureElement && "weather_icon".equals(((PictureElement) element).getElementCode())) {
            ((PictureElement) element).setDrawable(weatherIcon((PictureElement) element));
        } else if (element instanceof ContextAware) {
            ((ContextAware) element).applyHandlers(new WeatherTextFormatter());
        }
    }

    /**
     * Today's icon, by day from 6 to 21 o'clock as the forecast counts daytime, else by night.
     */
    private static Drawable weatherIcon(PictureElement element) {
        // Without stored icon data or a context there is nothing to draw, and null is returned.
        final WeatherIcon icon = MakeYourClockApp.getDay1Icon();
        if (icon == null || element.getContext() == null) {
            return null;
        }
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 21 count as day: 5 gives NIGHT, 6 and 21 give DAY, and 22 gives NIGHT.
        final TimeOfDay timeOfDay = hour > 5 && hour < 22 ? TimeOfDay.DAY : TimeOfDay.NIGHT;
        final Resources resources = element.getContext().getResources();
        // A chosen icons provider is tried first through the content resolver. If it yields no
        // bitmap, the built-in resource for the same icon and time of day is used.
        if (MakeYourClockApp.getIconsProvider() != null) {
            final Bitmap bitmap = WeatherProviders.loadIcon(element.getContext().getContentResolver(),
                    MakeYourClockApp.getIconsProvider(), icon.getLabel(timeOfDay));
            if (bitmap != null) {
                return new BitmapDrawable(resources, bitmap);
            }
        }
        return resources.getDrawable(icon.getIconRes(timeOfDay));
    }

    private static class WeatherTextFormatter extends ElementList.TextFormatter {
        @Override
        public String text(ChoiceElement element, StringConversion stringConversion, NumberRepresentation numberRepresentation) {
            // Text codes set result and fall through to stringConversion, with a null result shown
            // as ---. Temperature codes return their formatted text without conversion, and
            // unknown codes give null.
            final String code = element.getCode();
            final String day = element.getCommaValues();
            String result;
            if (code.equals("weather_city")) {
                result = limit(element, MakeYourClockApp.getWeatherCity());
            } else if (code.equals("weather_forecast_today")) {
                // Comma value 1 picks day 2, 2 picks day 3, and anything else, including 0 or
                // null, picks day 1.
                result = limit(element, "1".equals(day) ? MakeYourClockApp.getDay2Condition()
                        : "2".equals(day) ? MakeYourClockApp.getDay3Condition() : MakeYourClockApp.getDay1Condition());
            } else if (code.equals("weather_current_temperature")) {
                return temperature(element, MakeYourClockApp.getCurrentTemperature());
            } else if (code.equals("weather_forecast_min_temperature")) {
                return temperature(element, "1".equals(day) ? MakeYourClockApp.getDay2Min()
                        : "2".equals(day) ? MakeYourClockApp.getDay3Min() : MakeYourClockApp.getDay1Min());
            } else if (code.equals("weather_forecast_max_temperature")) {
                return temperature(element, "1".equals(day) ? MakeYourClockApp.getDay2Max()
                        : "2".equals(day) ? MakeYourClockApp.getDay3Max() : MakeYourClockApp.getDay1Max());
            } else if (code.equals("weather_last_update_info")) {
                final long time = MakeYourClockApp.getLastUpdateTime();
                // The provider choice shows the source name even before any update. Otherwise a
                // time of Long.MIN_VALUE gives ---.
                if ("provider".equals(element.getValue())) {
                    result = MakeYourClockApp.getWeatherSourceName();
                } else if (time == Long.MIN_VALUE) {
                    result = "---";
                } else if ("date.time".equals(element.getValue())) {
                    result = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
                } else {
                    result = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
                }
            } else {
                return null;
            }
            return stringConversion.convert(result == null ? "---" : result);
        }

        /**
         * Takes a Celsius value and formats it with the element's number representation and its
         * omit-degree and omit-unit flags, passing the degree-C symbol as the unit.
         */
        private String temperature(ChoiceElement element, Integer celsius) {
            return TemperatureUtils.formatTemperature(element.getNumberRepresentation(), celsius, "\u00B0C",
                    element.isOmitDegree(), element.isOmitUnit());
        }

        /**
         * Cuts the text to the element's maximum length, if it has one.
         */
        private String limit(ChoiceElement element, String text) {
            // The element's value is read as a maximum length: with value 5, Amsterdam becomes
            // Amste. A null text or null value leaves the text unchanged, and text no longer than
            // the limit is returned as it is.
            if (text != null && element.getValue() != null && text.length() > Integer.parseInt(element.getValue())) {
                return text.substring(0, Integer.parseInt(element.getValue()));
            }
            return text;
        }
    }
}
