/*
 * Turns an editor element into its user-visible description string. A static table, built once at
 * class load, maps each element code to a resolver that yields a string resource id. Most
 * resolvers return a fixed id, while the line entry picks one by the line's orientation.
 * getDescription looks up the element's code and reads the resource text when a resolver exists,
 * otherwise it keeps the element's own meaning; in both cases it drops a leading "($) " marker.
 */
package net.garvotec.android.apps.makeyourclock.provider;

import android.content.res.Resources;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.element.LineElement;
import net.garvotec.android.makeyourclock.R;

/** Maps element codes to the string resources describing them.
 */
public class ElementDescriptions {

    /**
     * Keyed by element code; registering a code twice replaces the earlier resolver, so the last
     * registration wins. It is filled only by the static block below.
     */
    private static Map<String, ResourceIdResolver> descriptions = new HashMap<String, ResourceIdResolver>();

    static {
        // Any Throwable here is only logged, so registrations after the failing line are absent
        // and those codes fall back to the element meaning in getDescription.
        try {
            registerResourceId("space_sd_card", R.string.space_sd_card_circle);
            registerResourceId("space_sd_card_pie", R.string.space_sd_card_pie);
            registerResourceId("sd_card_space_hor_line", R.string.space_sd_card_horizontal_line);
            registerResourceId("sd_card_space_vert_line", R.string.space_sd_card_vertical_line);
            registerResourceId("space_sd_card_pct", R.string.space_sd_card_pct);
            registerResourceId("sd_card_free_space", R.string.space_sd_card_free_space_value);

            registerResourceId("space_internal_memory", R.string.space_internal_memory_circle);
            registerResourceId("space_internal_memory_pie", R.string.space_internal_memory_pie);
            registerResourceId("space_internal_hor_line", R.string.space_internal_memory_horizontal_line);
            registerResourceId("space_internal_vert_line", R.string.space_internal_memory_vertical_line);
            registerResourceId("space_internal_memory_pct", R.string.space_internal_memory_pct);
            registerResourceId("space_internal_memory_free_space", R.string.space_internal_memory_free_space_value);

            registerResourceId("carrier_name", R.string.carrier_name);
            registerResourceId("wifi_ssid", R.string.wifi_ssid);

            registerResourceId("locale_variable", R.string.locale_variable);

            // Elements whose code is lineElement reach this resolver through the raw map type and
            // are treated as LineElement.
            register("lineElement", new ResourceIdResolver<LineElement>() {
                @Override
                public int resolve(LineElement element) {
                    // HORIZONTAL selects the horizontal line text; every other orientation gets
                    // the vertical line text.
                    return (element.getOrientation() == LineElement.Orientation.HORIZONTAL) ? R.string.shape_horizontal_line : R.string.shape_vertical_line;
                }
            });

            registerResourceId("rectangleElement", R.string.shape_rectangle);
            registerResourceId("circleElement", R.string.shape_circle);

            registerResourceId("battery_capacity", R.string.battery_capacity);
            registerResourceId("battery_voltage", R.string.battery_voltage);
            registerResourceId("battery_temperature", R.string.battery_temperature);
            registerResourceId("battery_circle", R.string.battery_circle_percent_element);
            registerResourceId("battery_pie_chart", R.string.battery_pie_chart_element);
            registerResourceId("battery_vert_rect", R.string.battery_vertical_rect_element);
            registerResourceId("battery_hor_rect", R.string.battery_horizontal_rect_element);
            registerResourceId("hh24mm", R.string.wc_hour_minute_description);
            registerResourceId("analog.clock", R.string.wc_analog_clock);
            registerResourceId("hour12", R.string.wc_hour_of_the_day_description);
            registerResourceId("hour.circle", R.string.wc_hour_circle_element);
            registerResourceId("hour.pie.chart", R.string.wc_hour_piechart_element);
            registerResourceId("minute", R.string.wc_minute_of_the_day_description);
            registerResourceId("minute.circle", R.string.wc_minute_circle_element);
            registerResourceId("minute.pie.chart", R.string.wc_minute_pie_chart_element);
            registerResourceId("am_pm", R.string.wc_am_pm_description);
            registerResourceId("year_full", R.string.wc_year_description);
            registerResourceId("month_number", R.string.wc_month_number_description);
            registerResourceId("month_text", R.string.wc_month_description);
            registerResourceId("short_month", R.string.wc_month_short_description);
            registerResourceId("day", R.string.wc_day_of_the_month_description);
            registerResourceId("week_day_full", R.string.wc_week_day_full_description);
            registerResourceId("short_weekday", R.string.wc_week_day_short_description);
            registerResourceId("long_date", R.string.wc_long_date_description);
            registerResourceId("medium_date", R.string.wc_medium_date_description);
            registerResourceId("short_date", R.string.wc_short_date_description);
            registerResourceId("custom_date_format", R.string.wc_custom_date_description);
            registerResourceId("work_week_number", R.string.wc_work_week_description);
            registerResourceId("next.alarm.time", R.string.wc_next_alarm);
            registerResourceId("free_text", R.string.wc_free_text);
            registerResourceId("weather_forecast_today", R.string.weather_forecast_today);
            registerResourceId("weather_city", R.string.weather_location);
            registerResourceId("weather_forecast_min_temperature", R.string.weather_forecast_today_min_temp);
            registerResourceId("weather_current_temperature", R.string.weather_current_temperature);
            registerResourceId("weather_forecast_max_temperature", R.string.weather_forecast_today_max_temp);
            registerResourceId("weather_icon", R.string.weather_icon);

        }
        catch (Throwable e) {
            Log.e("MakeYourClock", "Error initializing CodeDescriptionMap...", e);
        }
    }

    /**
     * Used only for the orientation-dependent line resolver; fixed ids go through
     * registerResourceId.
     */
    private static void register(String code, ResourceIdResolver<LineElement> resolver) {
        descriptions.put(code, resolver);
    }

    /** Registers a resolver that always returns the given resource id.
     */
    private static void registerResourceId(String code, final int resourceId) {
        // The id is captured by the anonymous class, so resolve ignores the element entirely.
        descriptions.put(code, new ResourceIdResolver<EditorElement>() {
            @Override
            public int resolve(EditorElement element) {
                return resourceId;
            }
        });
    }

    public static String getDescription(Resources resources, EditorElement element) {
        // The raw resolver type lets any EditorElement be passed to resolve, whatever element type
        // the resolver declares.
        ElementDescriptions.ResourceIdResolver resolver = descriptions.get(element.getCode());
        // Used when the code has no entry; it must then be non-null, because startsWith below is
        // called on it.
        String description = element.getElementMeaning();
        if (resolver != null) {
            // A registered code overrides the element's meaning with the resource text.
            description = resources.getString(resolver.resolve(element));
        }
        // The marker is four characters including the trailing space, so "($) Battery" becomes
        // "Battery"; text without this exact prefix is returned unchanged.
        return description.startsWith("($) ")
                ? description.substring(4)
                : description;
    }

    /**
     * Maps an element to a string resource id; T fixes which element type the implementation
     * expects.
     */
    private static interface ResourceIdResolver<T> {
        public int resolve(T element);
    }

}
