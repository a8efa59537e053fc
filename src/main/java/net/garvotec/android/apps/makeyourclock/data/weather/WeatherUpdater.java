/*
 * Refreshes the app's stored weather: it picks coordinates by the location setting, loads a
 * forecast for them in the background and copies up to three days into MakeYourClockApp before the
 * widgets are updated. refreshWeather either reads stored coordinates or calls detectLocation,
 * which answers through a WeatherCallback with a cached fix, a listener update, a 20-second
 * timeout or an error. Both paths end in loadForecast, which runs a ForecastSource on an AsyncTask
 * and applies the result on the main thread, or schedules a retry. OneShotLocationListener and the
 * timeout thread share the listener's resolved flag under the listener's lock, so the timeout
 * stays silent once the listener has finished.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherErrorNotifier.ErrorType;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;
import net.garvotec.android.makeyourclock.R;

public class WeatherUpdater {

	/**
	 * Picks coordinates by location mode: the device position, or the stored place (fixed, or
	 * found by search).
	 */
	public static void refreshWeather(final Context context,
			final boolean shouldNotify) {

		final AppPreferences appPreferences = new AppPreferences(context);

		final WeatherProvider provider = appPreferences.getWeatherProvider();
		final WeatherLog weatherLog = WeatherLog.getInstance();

		final String locationName = appPreferences.getLocationName();
		switch (appPreferences.getLocationSource()) {
		case ACTUAL_POSITION:
			WeatherUpdater.detectLocation(context, new WeatherCallback() {

				@Override
				public void onLocationDetected(final double lat, final double lon,
						final String cityName) {
					// The city shown comes from the geocoder here, not from the stored location
					// name.
					MakeYourClockApp.setWeatherCity(cityName);
					weatherLog.logLocationDetected(lon, lat, cityName);
					// Detected coordinates go to loadForecast in the same way as stored ones.
					WeatherUpdater.loadForecast(context,
							new CoordinateForecastSource(provider, lat, lon), shouldNotify);
				}

				@Override
				public void onError(final String secErrMessage) {
					// This is reached from detectLocation's SecurityException handler, and unlike
					// an unknown location it always shows a notification.
					weatherLog.logSecurityError(secErrMessage);
					Log.w("MakeYourClock", "Security error");
					WeatherErrorNotifier.showErrorNotification(context,
							ErrorType.SECURITY_ERROR, secErrMessage);
				}

				@Override
				public void onLocationUnknown(final String errMessage) {
					weatherLog.logUnknownLocation(errMessage);
					Log.w("MakeYourClock", "Unable to detect current location");
					// A failed detection shows a notification only when MakeYourClockApp.isStale()
					// is true; otherwise it is only logged. This callback may run on the timeout
					// thread.
					if (MakeYourClockApp.isStale()) {
						WeatherErrorNotifier.showErrorNotification(context,
								ErrorType.UNABLE_TO_DETECT_LOCATION, errMessage);
					}
				}

			});
			break;
		case GOOGLE_SEARCH:
		case FIXED_POSITION:
			// Both search and fixed modes use the latitude and longitude saved in preferences,
			// with the saved name as the city.
			final double lat = appPreferences.getLatitude();
			final double lon = appPreferences.getLongitude();
			MakeYourClockApp.setWeatherCity(locationName);
			WeatherUpdater.loadForecast(context,
					new CoordinateForecastSource(provider, lat, lon), shouldNotify);
			break;
		}
	}

	/**
	 * Prefers the network provider over GPS, and a cached fix over a fresh one. With neither
	 * provider enabled, onLocationUnknown is called at once.
	 */
	public static void detectLocation(
			final Context context,
			final WeatherCallback callback) {

		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		try {
			String bestProvider;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				bestProvider = LocationManager.NETWORK_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				bestProvider = LocationManager.GPS_PROVIDER;
			} else {
				// Returns right after reporting, so no listener or timeout thread is started.
				callback.onLocationUnknown("LocationService: No suitable provider available");
				return;
			}

			Log.d("MakeYourClock", "Best provider=" + bestProvider);
			// A cached fix is used as it is, with no age check.
			final Location location = locationManager
					.getLastKnownLocation(bestProvider);
			if (location != null) {
				Log.w("MakeYourClock", "Location obtained by last known location: " + location);
				final String cityName = resolveCityName(context, location);
				// A cached fix is reported at once, on the calling thread.
				callback.onLocationDetected(location.getLatitude(), location.getLongitude(), cityName);
			} else {
				Log.w("MakeYourClock", "Unknown location, trying another method.");

				final OneShotLocationListener listener = new OneShotLocationListener(
						locationManager, callback, context);

				// A minimum time and distance of zero ask for the first update as soon as it
				// comes; the main looper makes the listener methods run on the main thread.
				locationManager.requestLocationUpdates(bestProvider, 0, 0, listener, context.getMainLooper());

				// gives up when no location has arrived within the timeout
				new Thread() {

					public void run() {
						try {
							Thread.sleep(20000); // wait 20 seconds
						} catch (InterruptedException ie) {
							// An interruption only ends the wait early; the resolved check below
							// still runs.
							Log.w("MakeYourClock", "Thread interrupted!", ie);
						}
						// Locking on the listener matches its synchronized methods, so a fix that
						// arrives during this check cannot be reported as well. onLocationUnknown
						// then runs on this background thread.
						synchronized (listener) {
							if (!listener.resolved) {
								listener.resolved = true;
								locationManager.removeUpdates(listener);
								callback.onLocationUnknown("LocationManager: timeout!");
							}
						}
					};
				}.start();
			}
		} catch (SecurityException e) {
			Log.w("MakeYourClock", "Security error.", e);
			final String errMessage = e.getClass().getSimpleName() + ": "
					+ e.getMessage();
			// A missing location permission goes to onError rather than onLocationUnknown, so it
			// raises the security error notification.
			callback.onError(errMessage);
		}
	}

	/**
	 * Takes one location update and then stops listening. resolved tells the timeout thread in
	 * detectLocation that the request has ended: a fix arrived or the provider was disabled.
	 */
	private static class OneShotLocationListener implements LocationListener {

		private final LocationManager locationManager;

		private final WeatherCallback callback;

		/**
		 * Written under the listener's lock by both the listener and the timeout thread; it is
		 * package-private so that the thread can reach it.
		 */
		boolean resolved;

		private final Context context;

		public OneShotLocationListener(final LocationManager locationManager,
				final WeatherCallback callback, final Context context) {
			this.locationManager = locationManager;
			this.callback = callback;
			this.context = context;
			resolved = false;

		}

		@Override
		public void onStatusChanged(final String provider, final int status,
				final Bundle extras) {
			Log.d("MakeYourClock", "Status changed: " + provider + "," + status + "," + extras);
		}

		@Override
		public void onProviderEnabled(final String provider) {
			Log.d("MakeYourClock", "Provider enabled...");
		}

		@Override
		public synchronized void onProviderDisabled(final String provider) {
			Log.d("MakeYourClock", "Provider disabled...");
			// A disabled provider ends the request and is reported the same way as an unknown
			// location, once: the timeout thread then reports nothing.
			resolved = true;
			locationManager.removeUpdates(this);
			callback.onLocationUnknown("LocationListener: Provider disabled!");
		}

		@Override
		public synchronized void onLocationChanged(final Location location) {
			Log.d("MakeYourClock", "Location changed to " + location);
			// Ignores null and any update after the first, or after the timeout has already
			// reported.
			if (location != null && !resolved) {
				resolved = true;
				locationManager.removeUpdates(this);
				final String cityName = resolveCityName(context, location);
				Log.d("MakeYourClock", "City detected as " + cityName);
				callback.onLocationDetected(location.getLatitude(), location.getLongitude(), cityName);
			}
		}
	};

	/**
	 * Asks the Geocoder for one address and uses its locality, or else its sub-admin area, or else
	 * its admin area. When there is no address, all three are null, or the call throws (for
	 * example with no geocoding service or network), it keeps the localized unknown-location
	 * string.
	 */
	private static String resolveCityName(
			final Context context,
			final Location location) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String cityName = context.getResources().getString(R.string.unknown_location);
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses.size() > 0) {
				Address address = addresses.get(0);

				if (address.getLocality() != null) {
					cityName = address.getLocality();
				} else if (address.getSubAdminArea() != null) {
					cityName = address.getSubAdminArea();
				} else if (address.getAdminArea() != null) {
					cityName = address.getAdminArea();
				}
			}
		}

		catch (Exception ex) {
			Log.w("MakeYourClock", "Error detecting location name for "
					+ location.getLongitude() + "," + location.getLatitude(), ex);
		}
		Log.d("MakeYourClock", "City " + cityName + " detected.");
		return cityName;
	}

	/**
	 * loadForecast calls this on a background thread and treats a null result, a forecast with no
	 * days or an exception as a failure.
	 */
	public interface ForecastSource {

		public Forecast load(final Context context);
	}

	public static class CoordinateForecastSource implements ForecastSource {

		@Override
		public Forecast load(final Context context) {
			return provider.fetchForecast(context, longitude, latitude);
		}

		private final WeatherProvider provider;

		private final double latitude;

		private final double longitude;

		public CoordinateForecastSource(
				final WeatherProvider provider,
				final double latitude,
				final double longitude) {
			this.provider = provider;
			this.latitude = latitude;
			this.longitude = longitude;
		}

	}

	/**
	 * Shows a starting toast when asked, then loads on an AsyncTask. The background step stores
	 * the forecast or an error text in the task's fields, and onPostExecute reads them on the main
	 * thread. A forecast with at least one day is applied; anything else schedules a retry.
	 */
	public static void loadForecast(final Context context,
			final ForecastSource source, final boolean shouldNotify) {

		if (shouldNotify) {
			Toast.makeText(context, R.string.weather_update_starting,
					Toast.LENGTH_LONG).show();
		}

		final WeatherLog weatherLog = WeatherLog.getInstance();

		new AsyncTask<Object, Object, Object>() {

			// These task fields carry the result from the background step to onPostExecute;
			// errorText stays null when loading succeeds.
			Forecast forecast;

			String errorText = null;

			@Override
			protected Object doInBackground(Object[] params) {
				loadForecastInBackground(params);
				return null;
			}

			protected Void loadForecastInBackground(Object[] params) {
				try {
					forecast = source.load(context);
				} catch (final Exception ex) {
					weatherLog.logWeatherError(ex);
					Log.e("MakeYourClock", "Error loading weather");
					forecast = null;
					errorText = ex.getClass().getSimpleName() + ": "
							+ ex.getMessage();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Object result) {
				// A forecast with no days counts as a failure, the same as null.
				if (forecast != null && !forecast.getDays().isEmpty()) {
					Log.d("MakeYourClock", "Weather loaded...");

					weatherLog.logWeatherLoaded();

					Iterator<WeatherForecastCondition> it = forecast.getDays().iterator();
					WeatherForecastCondition day = it.next();

					MakeYourClockApp.setCurrentTemperature(forecast.getCurrent()
							.getTempCelcius());
					YrWeatherParser.logDebug(" --> Setting forecast to "
							+ day.getCondition() + "/" + day.getIcon());
					MakeYourClockApp.setDay1Condition(day.getCondition());
					MakeYourClockApp.setDay1Icon(day.getIcon());

					final String dayOfWeek = day.getDayOfWeek();
					// This reads the value stored by the previous run, so it must stay before
					// setDay1Weekday below.
					final String lastDay = MakeYourClockApp.getDay1Weekday();
					// If the weekday is the same as the previous run, the widest range seen is
					// kept: a stored 3..12 with a new 5..10 stays 3..12. A new weekday replaces
					// both values.
					if (lastDay != null && dayOfWeek.equals(lastDay)) {
						MakeYourClockApp.setDay1Min(Math.min(MakeYourClockApp.getDay1Min(), day.getTempMin()));
						MakeYourClockApp.setDay1Max(Math.max(MakeYourClockApp.getDay1Max(), day.getTempMax()));
					} else {
						MakeYourClockApp.setDay1Min(day.getTempMin());
						MakeYourClockApp.setDay1Max(day.getTempMax());
					}

					MakeYourClockApp.setDay1Weekday(day.getDayOfWeek());
					MakeYourClockApp.setDay1Date(day.getDate());

					// The second day fills the next set of values. If it is missing, the values
					// become "---", an unknown icon and null temperatures, dated one day ahead.
					if (it.hasNext()) {
						day = it.next();
						MakeYourClockApp.setDay2Condition(day.getCondition());
						MakeYourClockApp.setDay2Icon(day.getIcon());
						MakeYourClockApp.setDay2Min(day.getTempMin());
						MakeYourClockApp.setDay2Max(day.getTempMax());
						MakeYourClockApp.setDay2Weekday(day.getDayOfWeek());
						MakeYourClockApp.setDay2Date(day.getDate());
					} else {
						MakeYourClockApp.setDay2Condition("---");
						MakeYourClockApp.setDay2Icon(WeatherIcon.UNKNOWN);
						MakeYourClockApp.setDay2Min(null);
						MakeYourClockApp.setDay2Max(null);
						MakeYourClockApp.setDay2Weekday("---");
						MakeYourClockApp.setDay2Date(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
					}

					// The third day follows the same pattern, with a placeholder date two days
					// ahead.
					if (it.hasNext()) {
						day = it.next();
						MakeYourClockApp.setDay3Condition(day.getCondition());
						MakeYourClockApp.setDay3Icon(day.getIcon());
						MakeYourClockApp.setDay3Min(day.getTempMin());
						MakeYourClockApp.setDay3Max(day.getTempMax());
						MakeYourClockApp.setDay3Weekday(day.getDayOfWeek());
						MakeYourClockApp.setDay3Date(day.getDate());
					} else {
						MakeYourClockApp.setDay3Condition("---");
						MakeYourClockApp.setDay3Icon(WeatherIcon.UNKNOWN);
						MakeYourClockApp.setDay3Min(null);
						MakeYourClockApp.setDay3Max(null);
						MakeYourClockApp.setDay3Weekday("---");
						MakeYourClockApp.setDay3Date(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS));
					}

					// The city reported by the forecast, not the one from location detection,
					// becomes the source name.
					MakeYourClockApp.setWeatherSourceName(forecast.getCity());
					// The update is recorded before the widgets are redrawn from the stored
					// values.
					MakeYourClockApp.markUpdated();

					MakeYourClockApp.updateAllWidgets(context);

					if (shouldNotify) {
						Toast.makeText(context,
								R.string.weather_update_success, Toast.LENGTH_LONG).show();
					}

					// NO_ERROR is reported on every success; errorText is always null on this
					// path.
					WeatherErrorNotifier.showErrorNotification(context,
							ErrorType.NO_ERROR, errorText);
				} else {
					// Each failure schedules a retry, while the error notification waits until the
					// stored data is stale.
					MakeYourClockApp.scheduleRetry();
					if (MakeYourClockApp.isStale()) {
						WeatherErrorNotifier.showErrorNotification(context,
								WeatherErrorNotifier.ErrorType.LOADING_FAILED,
								errorText);
					}
					if (shouldNotify) {
						Toast.makeText(context,
								R.string.weather_update_retrying,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}
}
