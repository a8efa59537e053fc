/*
 * Parses a weather XML feed with SAX and builds a Forecast: a current condition plus one summary
 * per local calendar day. startDocument resets the state, then startElement collects one TimeSlot
 * per time element, attaching the temperature and symbol elements that follow it to that slot.
 * endDocument converts slot timestamps to local days, picks the current condition and folds
 * same-day slots into DaySummary entries. Only then are the day forecasts added, in date order.
 * getForecast returns the result, so it should be read after the parse has finished.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("WeakerAccess")
public class YrWeatherParser extends DefaultHandler implements ForecastHandler {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar numbers Sunday as 1, so Sunday maps to
	 * index 0.
	 */
	public static final String[] dayNames = new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	@Override
	public Forecast getForecast() {
		return forecast;
	}

	/**
	 * Recreated by startDocument, so each parse produces a fresh Forecast object.
	 */
	private Forecast forecast;
	/**
	 * The slot that the most recent time element opened; later temperature and symbol elements
	 * write into it.
	 */
	private TimeSlot currentSlot;
	private List<TimeSlot> slots;

	/**
	 * Looked up by exact, case-sensitive code match, first match wins; codes not listed here fall
	 * back to "Unknown" and WeatherIcon.UNKNOWN.
	 */
	private static final SymbolEntry[] symbolTable = new SymbolEntry[] {
			new SymbolEntry("Sun", WeatherIcon.SUNNY, "Sunny"),
			new SymbolEntry("LightCloud", WeatherIcon.PARTLY_SUNNY, "Partly Sunny"),
			new SymbolEntry("PartlyCloud", WeatherIcon.PARTLY_CLOUDY, "Partly Cloudy"),
			new SymbolEntry("Cloud", WeatherIcon.CLOUDY, "Cloudy"),
			new SymbolEntry("Drizzle", WeatherIcon.CLOUDY, "Cloudy"),
			new SymbolEntry("LightRainSun", WeatherIcon.CHANCE_OF_RAIN, "Chance Of Rain"),
			new SymbolEntry("LightRainThunderSun", WeatherIcon.CHANCE_OF_STORM, "Chance of Light Rain and Storm"),
			new SymbolEntry("SleetSun", WeatherIcon.RAIN_AND_SNOW, "Chance Of Sleet"),
			new SymbolEntry("SnowSun", WeatherIcon.CHANCE_OF_SNOW, "Chance Of Snow"),
			new SymbolEntry("LightRain", WeatherIcon.RAIN, "Light Rain"),
			new SymbolEntry("Rain", WeatherIcon.SHOWERS, "Rain"),
			new SymbolEntry("RainThunder", WeatherIcon.STORM, "Chance of Rain and Storm"),
			new SymbolEntry("Sleet", WeatherIcon.RAIN_AND_SNOW, "Sleet"),
			new SymbolEntry("Snow", WeatherIcon.SNOW, "Snowing"),
			new SymbolEntry("SnowThunder", WeatherIcon.SNOW, "Snow Thunderstorm"),
			new SymbolEntry("Fog", WeatherIcon.FOG, "Fog"),
			new SymbolEntry("SleetSunThunder", WeatherIcon.RAIN_AND_SNOW, "Sleet Thunder"),
			new SymbolEntry("SnowSunThunder", WeatherIcon.SNOW, "Snow"),
			new SymbolEntry("LightRainThunder", WeatherIcon.CHANCE_OF_STORM, "Light Rain And Thunder"),
			new SymbolEntry("SleetThunder", WeatherIcon.RAIN_AND_SNOW, "Sleet Thunder")
	};

	/**
	 * Used only when reporting unknown symbols to analytics; nothing in this class assigns it, so
	 * it must be set before parsing.
	 */
	Context context;

	@SuppressWarnings("SameParameterValue")
    static void logWarning(String text) {
		Log.w("MakeYourClock", text);
	}

	static void logError(String text, Exception e) {
		Log.e("MakeYourClock", text, e);
	}

	static void logDebug(String text) {
		Log.d("MakeYourClock", text);
	}

	@SuppressWarnings("WeakerAccess")
    public static String getSymbolLabel(String symbol) {
		for (SymbolEntry se : symbolTable) {
			if (se.code.equals(symbol)) {
				return se.label;
			}
		}
		return "Unknown";
	}

	/**
	 * Like getSymbolLabel, but a miss (including a null symbol) is reported through
	 * AnalyticsTracker before UNKNOWN is returned.
	 */
	public static WeatherIcon getSymbolIcon(final Context context, String symbol) {
		for (SymbolEntry se : symbolTable) {
			if (se.code.equals(symbol)) {
				return se.icon;
			}
		}
		AnalyticsTracker.reportUnknownSymbol(context, symbol);
		return WeatherIcon.UNKNOWN;
	}

	@Override
	public void startDocument() {
		// initialize the data source data structures
		forecast = new Forecast();
		forecast.setCity("YR.NO");
		// Must run before any startElement, which appends to this list.
		slots = new ArrayList<>();
	}

	@Override
	public void endDocument() {
		try {
			Map<String, DaySummary> summaryMap = new TreeMap<>();
			long now = System.currentTimeMillis();
			// Slots starting later than this are ignored entirely.
			final long fourDays = 4 * DateUtils.DAY_IN_MILLIS;
			final long ultimateTime = now + fourDays;

			boolean hasCurrent = false;
			Integer currentSnapshotTemp = null;
			long currentSnapshotTempTime = Long.MAX_VALUE;
			for (TimeSlot slot : slots) {
				DayKey dayKey = parseTimestamp(slot.start);
				String startDate = dayKey.getDate();
				long startTime = dayKey.getMillis();
				dayKey = parseTimestamp(slot.end);
				String endDate = dayKey.getDate();
				long endTime = dayKey.getMillis();
				if (startTime < ultimateTime) {
					logDebug(new Date(startTime) + "   " + slot.temperature + " C, " + slot.symbol);
					// A slot covering the present moment (both bounds inclusive) supplies the
					// current condition; only the first such slot sets the symbol and icon.
					if (now >= startTime && now <= endTime) {
						if (forecast.getCurrent() == null) {
							forecast.setCurrent(new WeatherCurrentCondition());
						}
						WeatherCurrentCondition curr = forecast.getCurrent();
						if (curr.getCondition() == null) {
							curr.setCondition(slot.symbol);
							WeatherIcon icon = getSymbolIcon(context, slot.symbol);
							curr.setIcon(icon);
							logDebug("   ->" + slot.symbol + " " + icon);
						}

						if (curr.getTempCelcius() == null) {
							// A temperature that rounds to zero is not taken here; the snapshot
							// logic below can still supply one.
							if (slot.temperature != null && slot.temperature.round(MathContext.DECIMAL32).intValue() != 0) {
								curr.setTempCelcius(slot.temperature.intValue());
							}
						}
						curr.setDayOfWeek(getWeekday(startDate));
						curr.setDate(new Date(startTime));
						forecast.setCurrent(curr);
						hasCurrent = true;
					}
					// handle temperature
					if (slot.temperature != null && startTime >= now && startTime <= currentSnapshotTempTime) {
						logDebug("Temperature " + new Date(startTime) + " .. " + slot.temperature);
						currentSnapshotTemp = slot.temperature.intValue();
						currentSnapshotTempTime = startTime;
					}
					// Slots whose start and end fall on different local days are left out of the
					// day summaries.
					if (startDate.equals(endDate)) {
						// belongs to same day
						DaySummary summary = getOrCreateSummary(summaryMap, startDate);
						if (slot.temperature != null) {
							summary.minTemp = slot.temperature.min(summary.minTemp);
							summary.maxTemp = slot.temperature.max(summary.maxTemp);
						}
						if (slot.symbol != null) {
							addSymbolCount(summary.symbolCounts, slot.symbol, parseHour(startTime), parseHour(endTime));
						}
					}
				}
			}

			// Current temperature from the earliest upcoming slot wins over the one taken from the
			// covering slot.
			if (forecast.getCurrent() != null && currentSnapshotTemp != null) {
				if (forecast.getCurrent().getTempCelcius() != currentSnapshotTemp) {
					// handle cur. temperature
					forecast.getCurrent().setTempCelcius(currentSnapshotTemp);
				}
			}

			boolean firstDay = true;
			// TreeMap keys are zero-padded "yyyy-MM-dd" strings, so iteration runs in
			// chronological order.
			for (String dateKey : summaryMap.keySet()) {
				DaySummary summary = summaryMap.get(dateKey);
				logDebug("df.symbolMap=" + dateKey + " ... " + summary.symbolCounts);
				// When no slot covered the present moment, the first (earliest) day's summary
				// stands in as the current condition.
				if (!hasCurrent && firstDay) {
					WeatherCurrentCondition curr = summary.toCurrent(context);
					curr.setDayOfWeek(getWeekday(dateKey));
					curr.setDate(parseDate(dateKey));
					forecast.setCurrent(curr);
					firstDay = false;
				}
				WeatherForecastCondition day = summary.toForecast(context);
				day.setDayOfWeek(getWeekday(dateKey));
				day.setDate(parseDate(dateKey));
				logDebug("Adding " + day + " for " + dateKey);
				forecast.getDays().add(day);
			}

		} catch (Exception e) {
			logError("Error finishing document parsing", e);
		}
	}

	private String getWeekday(final String key) {
		// Reads the key in the device's default time zone; other Calendar fields keep the current
		// time, which does not affect the weekday.
		String[] ymd = key.split("-");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(ymd[0]));
		c.set(Calendar.MONTH, Integer.parseInt(ymd[1]) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymd[2]));
		return dayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The returned Date keeps the current time of day, since only year, month and day are set.
	 */
	private Date parseDate(final String key) {
		String[] ymd = key.split("-");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(ymd[0]));
		calendar.set(Calendar.MONTH, Integer.parseInt(ymd[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymd[2]));
		return calendar.getTime();
	}

	/**
	 * Returns the first key that holds the highest count; HashMap order decides ties. An empty map
	 * gives null, which the symbol lookups turn into "Unknown".
	 */
	private static String mostFrequent(Map<String, Integer> m) {
		Collection<Integer> values = m.values();
		if (!values.isEmpty()) {
			Integer max = Collections.max(values);
			for (Map.Entry<String, Integer> entry : m.entrySet()) {
				if (entry.getValue().equals(max)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Hour in the device's local time zone, 0 to 23.
	 */
	private int parseHour(final long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	private void addSymbolCount(final Map<String, Integer> symbolCountMap, final String symbol, int hourStart, int hourEnd) {
		// Weight 2 only when both hours lie in 6..21, for example a slot from 12 to 18; a slot
		// that starts or ends at 22 or 5 weighs 1.
		int weight = hourStart > 5 && hourStart < 22 && hourEnd > 5 && hourEnd < 22 ? 2 : 1;
		if (symbolCountMap.containsKey(symbol)) {
			symbolCountMap.put(symbol, symbolCountMap.get(symbol) + weight);
		} else {
			// The first occurrence is stored as 1 whatever its weight; later ones add their
			// weight.
			symbolCountMap.put(symbol, 1);
		}
	}

	private DaySummary getOrCreateSummary(final Map<String, DaySummary> summaryMap, String date) {
		DaySummary daySummary = summaryMap.get(date);
		if (daySummary == null) {
			daySummary = new DaySummary();
			summaryMap.put(date, daySummary);
		}
		return daySummary;
	}

	/**
	 * Expects an ISO-like "yyyy-MM-ddTHH:mm:ss" string ending in one extra character (a Z). The
	 * string is read as GMT and then keyed by the local calendar day, so 23:30 GMT in a zone two
	 * hours ahead lands on the next day's key. Input without a "T" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private DayKey parseTimestamp(final String s) {
		String[] split = s.split("T");
		String hmsMs = split[1];
		// strip trailing Z
		hmsMs = hmsMs.substring(0, hmsMs.length() - 1);
		String[] ymd = split[0].split("-");
		String[] hms = hmsMs.split(":");
		Calendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		gc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
		gc.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
		gc.set(Calendar.SECOND, Integer.parseInt(hms[2]));

		gc.set(Calendar.YEAR, Integer.parseInt(ymd[0]));
		gc.set(Calendar.MONTH, Integer.parseInt(ymd[1]) - 1);
		gc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymd[2]));

		// convert to local timing
		GregorianCalendar localDateCalendar = new GregorianCalendar();
		localDateCalendar.setTimeInMillis(gc.getTimeInMillis());
		int year = localDateCalendar.get(Calendar.YEAR);
		int month = localDateCalendar.get(Calendar.MONTH) + 1;
		int day = localDateCalendar.get(Calendar.DAY_OF_MONTH);

		// Zero padding keeps keys sortable as strings and equal for the same day across slots.
		String key = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
		// The millis are the absolute instant, independent of zone; only the key is local.
		return new DayKey(key, gc.getTimeInMillis());

	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		// Some parsers report the element name only in the local name, so that is used when the
		// qualified name is empty.
		if (qName == null || qName.length() == 0) {
			qName = name;
		}
		if (qName.equals("time")) {
			currentSlot = new TimeSlot();
			slots.add(currentSlot);
			currentSlot.start = atts.getValue("from");
			currentSlot.end = atts.getValue("to");
		}
		// Assumes a time element came first; otherwise currentSlot is null. An unparsable value is
		// logged and leaves the temperature null.
		if (qName.equals("temperature")) {
			String temp = atts.getValue("value");
			try {
				currentSlot.temperature = new BigDecimal(temp);
			} catch (NumberFormatException e) {
				logWarning("Error parsing temperature " + temp);
			}
		}
		if (qName.equals("symbol")) {
			currentSlot.symbol = atts.getValue("id");
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	}


	private static class TimeSlot {
		String start, end;
		BigDecimal temperature;
		String symbol;

		@Override
		public String toString() {
			return "TimeInfo{" + "start='" + start + '\'' + ", end='" + end + '\'' + ", temperature=" +
			       temperature + ", symbol='" + symbol + '\'' + '}';
		}
	}

	private static class DaySummary {
		/**
		 * Minimum starts high and maximum low so the first temperature of the day replaces both.
		 */
		public BigDecimal minTemp = new BigDecimal("100000");
		public BigDecimal maxTemp = new BigDecimal("-250");
		public Map<String, Integer> symbolCounts = new HashMap<>();

		public WeatherCurrentCondition toCurrent(final Context context) {
			WeatherCurrentCondition weatherCurrentCondition = new WeatherCurrentCondition();
			String symbol = YrWeatherParser.mostFrequent(symbolCounts);
			weatherCurrentCondition.setIcon(getSymbolIcon(context, symbol));
			weatherCurrentCondition.setCondition(getSymbolLabel(symbol));
			// midpoint of the day's temperature range
			weatherCurrentCondition.setTempCelcius(minTemp.intValue() + (maxTemp.intValue() - minTemp.intValue()) / 2);
			return weatherCurrentCondition;
		}

		public WeatherForecastCondition toForecast(final Context context) {
			WeatherForecastCondition result = new WeatherForecastCondition();
			String symbol = YrWeatherParser.mostFrequent(symbolCounts);
			result.setIcon(getSymbolIcon(context, symbol));
			result.setCondition(getSymbolLabel(symbol));
			result.setTempMax(maxTemp.intValue());
			result.setTempMin(minTemp.intValue());
			return result;
		}
	}

	private static class SymbolEntry {

		private String code;
		private WeatherIcon icon;
		private String label;

		public SymbolEntry(String code, WeatherIcon icon, String label) {
			this.code = code;
			this.icon = icon;
			this.label = label;
		}
	}

	/**
	 * Pairs a local "yyyy-MM-dd" day key with the absolute instant in epoch milliseconds.
	 */
	public class DayKey {

		private final String date;
		private final long millis;

		public DayKey(final String date, final long millis) {
			this.date = date;
			this.millis = millis;
		}

		public String getDate() {
			return date;
		}

		public long getMillis() {
			return millis;
		}
	}
}
