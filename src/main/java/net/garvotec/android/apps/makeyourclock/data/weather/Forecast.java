/*
 * Holds one parsed forecast: the current condition, a list of daily forecast conditions and a city
 * name. ForecastHandler implementations return it, and WeatherUpdater reads its days, current
 * condition and city.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.ArrayList;

public class Forecast {

	private WeatherCurrentCondition current = null;

	/**
	 * Starts empty; 4 is only the initial capacity, not a limit on the number of days.
	 */
	private ArrayList<WeatherForecastCondition> days = new ArrayList<WeatherForecastCondition>(4);

	private String city;

	public Forecast() {
    }

	public WeatherCurrentCondition getCurrent() {
		return current;
	}

	public void setCurrent(final WeatherCurrentCondition current) {
		this.current = current;
	}

	public ArrayList<WeatherForecastCondition> getDays() {
		return days;
	}

	/**
	 * Needs at least one day, because on an empty list the index is -1 and get throws.
	 */
	public WeatherForecastCondition getLastDay() {
		return days.get(days.size() - 1);
	}

	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}
}
