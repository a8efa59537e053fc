/*
 * Turns a weather XML document into a Forecast through SAX callbacks. startDocument creates a
 * fresh Forecast; startElement uses the container elements to decide whether later data attributes
 * go to the current condition or to the most recently added forecast day, and endElement clears
 * those flags. endDocument then keeps only the forecast days for today and the next two days, in
 * that order, stamping each with its date. getForecast returns null until a parse has started.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a Forecast from attribute values. Elements are matched on localName, or
 * on qName where a parser that is not namespace-aware leaves localName empty.
 */
public class WeatherXmlHandler extends DefaultHandler implements ForecastHandler {

    /**
     * Replaced at each startDocument; null before the first parse.
     */
    private Forecast forecast = null;
    /**
     * True between the start and end of current_conditions; day_of_week, icon and condition then
     * go to the current condition.
     */
    private boolean inCurrentConditions = false;
    /**
     * True inside forecast_conditions; such values go to forecast.getLastDay(), the day appended
     * when that element started. If both flags are set, the current condition wins.
     */
    private boolean inForecastConditions = false;

    /**
     * Set when unit_system carries SI; low and high elements read before that are converted as
     * Fahrenheit.
     */
    private boolean useMetric = false;

    @Override
    public Forecast getForecast() {
        return forecast;
    }

    @Override
    public void startDocument() {
        forecast = new Forecast();
        // The city is a fixed literal; the city element itself is ignored by startElement.
        forecast.setCity("Google");
    }

    @Override
    public void endDocument() {
        // Starts from the current date and time, so the stored dates keep today's time of day.
        Calendar calendar = Calendar.getInstance();
        Map<String, Date> dayOfWeekDate = new LinkedHashMap<String, Date>();
        for (int i = 0; i < 3; i++) {
            final Date currentTime = calendar.getTime();
            // Locale.US gives English abbreviations such as "Tue", so the keys do not depend on
            // the device language.
            final String dayOfWeek = new SimpleDateFormat("EEE", Locale.US).format(currentTime);
            Log.d("MakeYourClock", "*** Adding " + dayOfWeek + "/" + currentTime + " into list...");
            // LinkedHashMap keeps insertion order, so the kept days come out as today, tomorrow,
            // the day after; run on a Tuesday, the keys are Tue, Wed, Thu.
            dayOfWeekDate.put(dayOfWeek, currentTime);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        final List<WeatherForecastCondition> weatherForecastConditions = new ArrayList<>();
        for (Map.Entry<String, Date> entry : dayOfWeekDate.entrySet()) {
            for (WeatherForecastCondition weatherForecastCondition : forecast.getDays()) {
                String dayOfWeek = weatherForecastCondition.getDayOfWeek();
                final String expectedDayOfWeek = entry.getKey();
                Log.d("MakeYourClock", "*** Comparing " + dayOfWeek + "<=>" + expectedDayOfWeek + "...");
                // For each key only the first forecast day with a matching name is kept; days
                // matching none of the three keys are dropped.
                if (dayOfWeek.equalsIgnoreCase(expectedDayOfWeek)) {
                    Log.d("MakeYourClock", "*** Setting " + entry.getValue() + " to forecast and adding into weatherForecastConditions");
                    weatherForecastCondition.setDate(entry.getValue());
                    weatherForecastConditions.add(weatherForecastCondition);
                    break;
                }
            }
        }

        // Example: with parsed days Mon, Tue, Wed, Thu on a Tuesday, the list ends as Tue, Wed,
        // Thu dated today, tomorrow and the day after.
        forecast.getDays().clear();
        Log.d("MakeYourClock", "*** Clearing getWeatherForecastConditions(), size is " + forecast.getDays().size());
        forecast.getDays().addAll(weatherForecastConditions);
        Log.d("MakeYourClock", "*** Adding " + weatherForecastConditions + " , size is " + forecast.getDays().size());
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        localName = localName.length() > 0 ? localName : qName;
        if (localName.equals("forecast_information"))
            ;
            // Nothing special
        else if (localName.equals("current_conditions")) {
            forecast.setCurrent(new WeatherCurrentCondition());
            inCurrentConditions = true;
        } else if (localName.equals("forecast_conditions")) {
            // The new day becomes getLastDay(), so every child element below writes into it until
            // the next forecast_conditions.
            forecast.getDays().add(new WeatherForecastCondition());
            inForecastConditions = true;
        } else {
            // Every value is read from the data attribute, never from element text; it is null
            // when the attribute is missing.
            String data = atts.getValue("data");
            if ((localName.equals("city")) || (localName.equals("postal_code"))
                    || (localName.equals("latitude_e6"))
                    || (localName.equals("longitude_e6"))
                    || (localName.equals("forecast_date"))
                    || (localName.equals("current_date_time")))
                ;
                // Nothing special
            else if (localName.equals("unit_system")) {
                // Only the exact value SI turns metric on; any other value leaves the setting as
                // it was.
                if (data.equals("SI"))
                    useMetric = true;
            } else if (localName.equals("day_of_week")) {
                if (inCurrentConditions)
                    forecast.getCurrent().setDayOfWeek(data);
                else if (inForecastConditions)
                    forecast.getLastDay().setDayOfWeek(data);
            } else if (localName.equals("icon")) {
                if (inCurrentConditions)
                    forecast.getCurrent().setIcon(WeatherIcon.parseIcon(data));
                else if (inForecastConditions)
                    forecast.getLastDay().setIcon(WeatherIcon.parseIcon(data));
            } else if (localName.equals("condition")) {
                if (inCurrentConditions)
                    forecast.getCurrent().setCondition(data);
                else if (inForecastConditions)
                    forecast.getLastDay().setCondition(data);
            } else if (localName.equals("temp_c")) {
                // Written to the current condition whatever the flags say, so it relies on
                // current_conditions having started earlier.
                forecast.getCurrent().setTempCelcius(parseInteger(data));
            } else if (localName.equals("low")) {
                // The value is Fahrenheit unless unit_system was SI, but it is stored in Celsius
                // either way.
                Integer temp = parseInteger(data);
                if (useMetric)
                    forecast.getLastDay().setTempMin(temp);
                else
                    forecast.getLastDay().setTempMin(TemperatureUtils.toCelsius(temp));
            } else if (localName.equals("high")) {
                Integer temp = parseInteger(data);
                if (useMetric)
                    forecast.getLastDay().setTempMax(temp);
                else
                    forecast.getLastDay().setTempMax(TemperatureUtils.toCelsius(temp));
            }
        }
    }

    /**
     * Null or whitespace-only input gives null; anything else goes to Integer.parseInt, which
     * throws NumberFormatException for non-numeric text.
     */
    private Integer parseInteger(String data) {
        return data == null || data.trim().length() == 0 ? null : Integer.parseInt(data);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        localName = localName.length() > 0 ? localName : qName;
        if (localName.equals("forecast_information"))
            ;
            // Nothing special
        else if (localName.equals("current_conditions"))
            inCurrentConditions = false;
        else if (localName.equals("forecast_conditions"))
            inForecastConditions = false;
    }

    /**
     * Left empty because every value comes from data attributes in startElement.
     */
    @Override
    public void characters(char ch[], int start, int length) {
    }
}
