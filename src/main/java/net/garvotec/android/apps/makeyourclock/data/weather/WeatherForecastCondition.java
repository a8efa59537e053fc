/*
 * Mutable holder for one forecast day: day name, minimum and maximum temperature, text condition,
 * icon and date. WeatherXmlHandler fills these from parsed attributes, storing temperatures in
 * Celsius, and later matches the day name against the coming days to set the date.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.Date;

public class WeatherForecastCondition {

    /**
     * Day of week.
     */
    private String dayOfWeek = null;

    /**
     * Minimum temperature.
     */
    private Integer tempMin = null;

    /**
     * Maximum temperature.
     */
    private Integer tempMax = null;

    /**
     * Simple text description of forecast.
     */
    private String condition = null;

    /**
     * Resolved from the feed's icon path by WeatherIcon.parseIcon, which gives UNKNOWN for a path
     * it does not recognise.
     */
    private WeatherIcon icon;

    /**
     * Set by WeatherXmlHandler.endDocument on each day it keeps, to today, tomorrow or the day
     * after, including the current time of day.
     */
    private Date date;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer getTempMin() {
        return tempMin;
    }

    public void setTempMin(Integer tempMin) {
        this.tempMin = tempMin;
    }

    public Integer getTempMax() {
        return tempMax;
    }

    public void setTempMax(Integer tempMax) {
        this.tempMax = tempMax;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public WeatherIcon getIcon() {
        return icon;
    }

    public void setIcon(WeatherIcon icon) {
        this.icon = icon;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "WeatherForecastCondition{" +
                "condition='" + condition + '\'' +
                ", dayOfWeek='" + dayOfWeek + '\'' +
                ", tempMin=" + tempMin +
                ", tempMax=" + tempMax +
                ", icon=" + icon +
                ", date=" + date +
                '}';
    }
}
