/*
 * Fetches a weather forecast for a position from one of two providers. Each constant pairs a label
 * resource, a ForecastHandler class that parses the response and a UrlBuilder that builds the
 * provider's request URL. fetchForecast first finds the altitude of the coordinates, either from a
 * static cache shared by both constants or from an elevation service. It then builds the URL, has
 * ForecastFetcher download and parse it with a new handler instance, and adds current conditions
 * read from a separate JSON service. Failures are logged to WeatherLog: a failed altitude lookup
 * leaves the altitude as NaN, and a failed forecast returns null.
 */
package net.garvotec.android.apps.makeyourclock.config;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.data.weather.Forecast;
import net.garvotec.android.apps.makeyourclock.data.weather.ForecastFetcher;
import net.garvotec.android.apps.makeyourclock.data.weather.ForecastHandler;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherCurrentCondition;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherIcon;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherXmlHandler;
import net.garvotec.android.apps.makeyourclock.data.weather.YrWeatherParser;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;
import net.garvotec.android.makeyourclock.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public enum WeatherProvider {
    GOOGLE(R.string.weather_provider_google, WeatherXmlHandler.class,
            new UrlBuilder() {
                @Override
                public String buildUrl(double longitude, double latitude, double altitude) {
                    // Coordinates are sent as whole millionths of a degree, latitude first, so
                    // 48.137154 becomes 48137154; the altitude is not used.
                    return String.format(
                            "http://www.google.com/ig/api?weather=,,,%d,%d&hl=en",
                            Math.round(latitude * 1000000), Math.round(longitude * 1000000));
                }
            }),
    YR_NO(R.string.weather_provider_yrno, YrWeatherParser.class,
            new UrlBuilder() {
                @Override
                public String buildUrl(double longitude, double latitude, double altitude) {
                    // If either coordinate is exactly 0, null is returned instead of a URL.
                    if (longitude != 0 && latitude != 0) {
                        // Locale.US keeps the decimal separator a dot whatever the device
                        // language, and %2.2f rounds to two decimals, so 48.137154 becomes 48.14.
                        String url = String.format(Locale.US,
                                "http://api.yr.no/weatherapi/locationforecast/1.9/?lat=%2.2f;lon=%2.2f",
                                latitude, longitude);
                        // NaN marks an altitude that could not be found; only a known altitude is
                        // appended, rounded to a whole number, so 519.6 becomes msl=520.
                        if (!Double.isNaN(altitude)) {
                            url = url + ";msl=" + String.format(Locale.US, "%.0f", altitude);
                        }
                        return url;
                    }

                    return null;
                }
            });

    private interface UrlBuilder {
        String buildUrl(double longitude, double latitude, double altitude);
    }

    /**
     * Keyed by "lat,lon" as String.valueOf prints them; it is emptied before a put once it holds
     * more than 20 entries, so it never holds more than 21.
     */
    private static Map<String, Double> altitudeCache = new HashMap<String, Double>();

    private int labelResId;
    /**
     * A new instance is made through the no-argument constructor on every fetch, so no parse
     * reuses a handler.
     */
    private Class<? extends ForecastHandler> handlerClass;
    private UrlBuilder urlBuilder;

    WeatherProvider(int labelResId, Class<? extends ForecastHandler> handlerClass,
                    UrlBuilder urlBuilder) {
        this.labelResId = labelResId;
        this.handlerClass = handlerClass;
        this.urlBuilder = urlBuilder;
    }

    public Forecast fetchForecast(Context context, double longitude, double latitude) {

        // Stays NaN unless the cache or the elevation response supplies a number.
        double altitude = Double.NaN;

        // The key keeps full precision, such as "48.137154,11.576124", so a position that differs
        // in any digit misses the cache; the same string is sent in the elevation request.
        final String coords = String.valueOf(latitude) + "," + String.valueOf(longitude);
        if (altitudeCache.containsKey(coords)) {
            altitude = altitudeCache.get(coords);
            Log.d("MakeYourClock",
                    "Altitude from cache: " + coords + "..." + altitude);
        } else {
            final HttpClient httpclient = new DefaultHttpClient();
            final BasicHttpContext localContext = new BasicHttpContext();
            final String url = "http://maps.googleapis.com/maps/api/elevation/xml?locations=" + coords + "&sensor=true";
            Log.d("MakeYourClock", "Loading altitude from " + url);
            final HttpGet httpget = new HttpGet(ApiClient.serverUrl(url));
            try {
                HttpResponse response = httpclient.execute(httpget, localContext);
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    final InputStream instream = entity.getContent();
                    StringBuffer sb = new StringBuffer();
                    int ch;
                    // Each byte becomes one char; only the number between the elevation tags is
                    // used afterwards.
                    while ((ch = instream.read()) != -1) {
                        sb.append((char) ch);
                    }
                    // The text between the first opening and the first closing elevation tag is
                    // parsed as a double. If the opening tag is missing, the altitude stays NaN
                    // and nothing is cached, while unreadable text throws and goes to the catch
                    // below.
                    if (sb.indexOf("<elevation>") != -1) {
                        int idxStart = sb.indexOf("<elevation>");
                        int idxEnd = sb.indexOf("</elevation>");
                        altitude = Double.parseDouble(sb.substring(idxStart + "<elevation>".length(), idxEnd));
                        // With 21 entries the cache is emptied, and the new entry becomes its only
                        // one.
                        if (altitudeCache.size() > 20) {
                            altitudeCache.clear();
                        }
                        altitudeCache.put(coords, altitude);
                        Log.d("MakeYourClock",
                                "Altitude from Google: " + coords + "..." + altitude);
                        Log.d("MakeYourClock", "Cache=" + altitudeCache);
                    }
                    instream.close();
                }
            } catch (Exception e) {
                // Any failure is only logged, and the forecast is still requested with altitude
                // NaN.
                Log.w("MakeYourClock", "Error detecting altitude for " + longitude + "," + latitude);
                WeatherLog.getInstance().logAltitudeWarning(longitude, latitude);
            }
        }

        // The altitude changes the URL only for YR_NO; GOOGLE ignores it.
        String url = urlBuilder.buildUrl(longitude, latitude, altitude);
        Log.i("MakeYourClock", "Loading forecast from " + url);
        try {
            // The reflective instantiation, the download and the parse all share this one catch.
            ForecastHandler handler = handlerClass.newInstance();
            Forecast forecast = ForecastFetcher.fetchForecast(context, url, handler);
            // This call cannot make the method fail, because loadCurrentConditions catches its own
            // exceptions.
            loadCurrentConditions(WeatherLog.getInstance(), forecast, longitude, latitude);
            return forecast;
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error loading weather. ", e);
            WeatherLog.getInstance().logUrlError(url, e);
        }
        // Reached only after a call in the try above threw.
        return null;
    }

    /**
     * Sent as the APPID query parameter of the current-weather request.
     */
    private static final String API_KEY = "YOUR_OPENWEATHERMAP_APP_ID";

    /**
     * Parses only the first line of the response as a single JSON object and fills a
     * WeatherCurrentCondition with the time, temperature, weekday name, main condition and an icon
     * from the first weather entry. setCurrent runs only after every field has been read, so any
     * failure, including a missing field, is logged and leaves the forecast untouched.
     */
    private void loadCurrentConditions(WeatherLog weatherLog, Forecast forecast, double longitude, double latitude) {
        // units=metric requests the temperature in Celsius, which matches setTempCelcius;
        // coordinates are rounded to two decimals with a dot separator.
        final String url = String.format(Locale.US, "http://api.openweathermap.org/data/2.5/weather?lat=%2.2f&lon=%2.2f&units=metric&APPID=%s",
                latitude, longitude, API_KEY);
        try {
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpGet httpget = new HttpGet(ApiClient.serverUrl(url));
            final HttpResponse response = httpclient.execute(httpget);
            final BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            final JSONObject json = new JSONObject(in.readLine());
            WeatherCurrentCondition current = new WeatherCurrentCondition();
            Calendar c = Calendar.getInstance();
            // dt is in seconds since the epoch, so it is scaled to milliseconds for Calendar.
            c.setTimeInMillis(json.getLong("dt") * DateUtils.SECOND_IN_MILLIS);
            current.setDate(c.getTime());
            final JSONObject temperatures = json.getJSONObject("main");
            final JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            // getInt truncates a fractional value toward zero, so 21.7 gives 21 and -3.6 gives -3.
            current.setTempCelcius(temperatures.getInt("temp"));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an
            // index from 0 to 6.
            current.setDayOfWeek(YrWeatherParser.dayNames[c.get(Calendar.DAY_OF_WEEK) - 1]);
            current.setCondition(weather.getString("main"));
            current.setIcon(toIcon(weather.getInt("id")));

            forecast.setCurrent(current);

            weatherLog.logCurrentWeatherLoaded();
        } catch (final Exception e) {
            weatherLog.logCurrentWeatherError(e);
        }
    }

    // maps an OpenWeatherMap condition code to a weather icon
    private WeatherIcon toIcon(int id) {
        // Ranges are checked in order and the first match wins: 521 gives SHOWERS and 502 gives
        // CHANCE_OF_RAIN. Codes 505 to 519 other than 511, and any code outside the listed ranges,
        // give UNKNOWN.
        if (id >= 200 && id <= 250) {
            return WeatherIcon.STORM;
        } else if ((id >= 300 && id <= 350) || (id >= 520 && id <= 530)) {
            return WeatherIcon.SHOWERS;
        } else if (id >= 500 && id <= 504) {
            return WeatherIcon.CHANCE_OF_RAIN;
        } else if (id == 511) {
            return WeatherIcon.RAIN_AND_SNOW;
        } else if (id >= 600 && id <= 630) {
            return WeatherIcon.SNOW;
        } else if (id >= 700 && id <= 790) {
            return WeatherIcon.FOG;
        } else if (id == 800) {
            return WeatherIcon.SUNNY;
        } else if (id == 801) {
            return WeatherIcon.MOSTLY_SUNNY;
        } else if (id == 802) {
            return WeatherIcon.MOSTLY_CLOUDY;
        } else if (id == 803) {
            return WeatherIcon.CLOUDY;
        } else if (id == 804) {
            return WeatherIcon.CLOUDY;
        }
        return WeatherIcon.UNKNOWN;
    }
}
