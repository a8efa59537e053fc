/*
 * Runs weather refreshes end to end against StubServer. Each test sets a provider and location in
 * preferences, starts the refresh the way the launcher shortcut does, and reads the toast the
 * refresh ends with. startServer fixes the default zone to UTC, points "mycw.server" at the server
 * and sets the stale threshold to 240 minutes; stopServer undoes these. assertLoadedToday checks
 * the success toast, the logged request and the first day's values. The failure test stops the
 * server to force retries, then lowers the stale threshold so the next failure counts as stale,
 * and checks the notification and the screen it opens.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.activity.RefreshWeatherActivity;
import net.garvotec.android.apps.makeyourclock.activity.RefreshWeatherShortcutActivity;
import net.garvotec.android.apps.makeyourclock.activity.WeatherLoadingErrorActivity;
import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherErrorNotifier.ErrorType;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.LocationSource;
import net.garvotec.android.makeyourclock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);
    /**
     * Saved so stopServer can restore the zone that startServer changes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StubServer server;
    private String previousServer;

    @Before
    public void startServer() throws Exception {
        // the stand-in's Google days follow the place's zone: a place near 0° and UTC here agree
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = StubServer.start(0, null);
        previousServer = System.getProperty("mycw.server");
        System.setProperty("mycw.server", server.url());
        // With 240 minutes, a first failed refresh right after markUpdated posts no error
        // notification.
        MakeYourClockApp.setStaleThresholdMinutes(240);
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("mycw.server", previousServer);
        TimeZone.setDefault(zone);
    }

    /** Starts the refresh as the launcher's shortcut does and waits for its closing toast. */
    private String refresh() throws Exception {
        // RefreshWeatherShortcutActivity returns the shortcut definition as its result. Its
        // EXTRA_SHORTCUT_INTENT is the intent a launcher would fire.
        final Intent shortcut = shadowOf(Robolectric.buildActivity(RefreshWeatherShortcutActivity.class).setup().get())
                .getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The refresh activity finishes at once, leaving the update to report later by toast.
        assertTrue(Robolectric.buildActivity(RefreshWeatherActivity.class, shortcut).setup().get().isFinishing());
        final String starting = app.getString(R.string.weather_update_starting);
        // Up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each time. The first
        // toast that differs from the starting message is the result, and null means none came in
        // time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!starting.equals(ShadowToast.getTextOfLatestToast())) {
                return ShadowToast.getTextOfLatestToast();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void assertLoadedToday(String request) throws Exception {
        assertEquals(app.getString(R.string.weather_update_success), refresh());
        // The request is found in the log lines tagged "MakeYourClock", which must contain the
        // given query text.
        assertTrue(ShadowLog.getLogsForTag("MakeYourClock").stream().anyMatch(l -> l.msg.contains(request)));
        // Locale.US makes the expected day name English. With the zone set to UTC, today is the
        // day the refresh must store as the first day.
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()), MakeYourClockApp.getDay1Weekday());
        assertTrue(MakeYourClockApp.getDay1Min() <= MakeYourClockApp.getDay1Max());
        assertTrue(MakeYourClockApp.getDay1Max() < 60);
    }

    @Test
    public void yrNoLoadsAFixedPlaceWithItsLatitudeAndLongitudeInOrder() throws Exception {
        prefs.setWeatherProvider(WeatherProvider.YR_NO);
        prefs.setLocationSource(LocationSource.FIXED_POSITION);
        prefs.setLatitude(52.37);
        prefs.setLongitude(4.89);
        // The query carries latitude first, then longitude, separated by a semicolon.
        assertLoadedToday("?lat=52.37;lon=4.89");
    }

    @Test
    public void googleLoadsTheDetectedPlace() throws Exception {
        prefs.setWeatherProvider(WeatherProvider.GOOGLE);
        prefs.setLocationSource(LocationSource.ACTUAL_POSITION);
        // Both location permissions are granted, and the network provider is enabled with a last
        // known location, so the detected place is 52.37, 4.89.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The request carries the coordinates multiplied by a million as integers: 52.37 gives
        // 52370000 and 4.89 gives 4890000.
        assertLoadedToday("weather=,,,52370000,4890000");
    }

    @Test
    public void failureRetriesAndOnceStaleNotifiesWithTheErrorScreensActions() throws Exception {
        prefs.setWeatherProvider(WeatherProvider.YR_NO);
        prefs.setLocationSource(LocationSource.FIXED_POSITION);
        prefs.setLatitude(-33.87);
        prefs.setLongitude(151.21);
        // With the server stopped every request fails, which drives the retry path.
        server.stop();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Records a fresh update just now, so the first failure is not yet stale under the
        // 240-minute threshold.
        MakeYourClockApp.markUpdated();

        assertEquals(app.getString(R.string.weather_update_retrying), refresh());
        assertEquals(1, MakeYourClockApp.getRetryCount());
        // The retry schedules the next update in the future, and no notification with id 1 is
        // posted yet.
        assertTrue(MakeYourClockApp.getNextUpdateTime() > System.currentTimeMillis());
        assertNull(shadowOf(notifications).getNotification(1));

        // A negative threshold makes any failure stale.
        MakeYourClockApp.setStaleThresholdMinutes(-1);
        // Clears the first run's retry toast, so refresh cannot return that old text before the
        // new run reports.
        ShadowToast.reset();
        assertEquals(app.getString(R.string.weather_update_retrying), refresh());
        assertEquals(2, MakeYourClockApp.getRetryCount());
        // a later, different error while the first is untapped: its screen shows the later one
        WeatherErrorNotifier.showErrorNotification(app, ErrorType.SECURITY_ERROR, "first");
        WeatherErrorNotifier.showErrorNotification(app, ErrorType.LOADING_FAILED, "second");
        // Both errors post under id 1, so the second replaces the first and its content intent
        // carries "second".
        final Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("second", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("errorMessage"));
        final Activity screen = Robolectric.buildActivity(WeatherLoadingErrorActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The screen built from that intent shows the loading-failed text and its second action,
        // hides the third action, and its first action opens the wireless settings.
        assertEquals(app.getString(R.string.weather_loading_error_notification_text_loading_failed),
                ((TextView) screen.findViewById(R.id.weatherErrorText)).getText().toString());
        assertEquals(app.getString(R.string.weather_loading_error_notification_text_loading_failed_action2),
                ((TextView) screen.findViewById(R.id.weatherErrorAction2)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.weatherErrorAction3).getVisibility());
        screen.findViewById(R.id.weatherErrorAction1).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
