/*
 * Mutable holder for the current weather: day name, Celsius temperature, text condition, icon and
 * date, filled through setters and readable in full through toString.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.Date;

public class WeatherCurrentCondition {

    /**
     * Day of week.
     */
    private String dayOfWeek = null;

    /**
     * Temperature in Celsius degrees.
     */
    private Integer tempCelcius = null;

    /**
     * Simple text description of current conditions.
     */
    private String condition = null;

    /**
     * Icon for current conditions
     */
    private WeatherIcon icon;

    private Date date;

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Null until set; WeatherXmlHandler fills it from the temp_c element and stores null when that
     * value is blank.
     */
    public Integer getTempCelcius() {
        return tempCelcius;
    }

    public void setTempCelcius(Integer tempCelcius) {
        this.tempCelcius = tempCelcius;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIcon(WeatherIcon icon) {
        this.icon = icon;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Prints every field, including day, icon and date, which have no getter, so toString is the
     * only way this class exposes them.
     */
    @Override
    public String toString() {
        return "WeatherCurrentCondition{" +
                "condition='" + condition + '\'' +
                ", dayofWeek='" + dayOfWeek + '\'' +
                ", tempCelcius=" + tempCelcius +
                ", icon=" + icon +
                ", date=" + date +
                '}';
    }
}
