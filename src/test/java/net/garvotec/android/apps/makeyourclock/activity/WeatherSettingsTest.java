/*
 * Covers the weather settings screens: global preferences, the weather wizard with its map picker,
 * icon-theme discovery and the weather log viewer. Tests drive real activities and pass results
 * between them by hand. They take the intent the first activity started for a result, build the
 * second activity from it, and hand its result code and intent back through receiveResult.
 * Preference changes go through the listener each preference carries, so the screen's own handling
 * stores the value and updates MakeYourClockApp. Package-manager shadows and ThemeProvider make an
 * icon app appear installed.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.LocationSource;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;
import net.garvotec.android.makeyourclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

    /**
     * The same application context backs AppPreferences and the content resolver, so values
     * written by the activities are read back from the same store.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void choose(Preference preference, String value) {
        // Calls the change listener directly, as picking a value in the list would. The listener
        // must return true, meaning the screen accepted the value.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
    }

    @Test
    public void unitAndIntervalReachTheWeatherAndTheWidgets() {
        final GlobalPreferencesActivity screen = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
        final ListPreference units = (ListPreference) screen.findPreference("temperatureUnits");
        choose(units, "\u00B0F");
        choose(screen.findPreference("weatherUpdateInterval"), "240");

        final AppPreferences prefs = new AppPreferences(context);
        assertEquals("\u00B0F", prefs.getTemperatureUnits());
        assertEquals("\u00B0F", MakeYourClockApp.getTemperatureUnit());
        // The interval is kept in minutes, so 240 here.
        assertEquals(240, prefs.getUpdateInterval());
        MakeYourClockApp.markUpdated();
        // markUpdated starts the clock, so the next update falls 240 × 60000 = 14,400,000 ms after
        // now. The 1000 ms tolerance covers time spent between the two calls.
        assertEquals(240 * 60000L, MakeYourClockApp.getNextUpdateTime() - System.currentTimeMillis(), 1000);
        // The summary shows 240 minutes as "4 hours".
        assertEquals("4 hours", screen.findPreference("weatherUpdateInterval").getSummary().toString());

        // "never" leaves nothing to update now
        choose(screen.findPreference("weatherUpdateInterval"), "9999999999");
        assertFalse(screen.findPreference("weatherUpdateInfo").isEnabled());
    }

    @Test
    public void wizardStoresAPlacePickedOnTheMapAndTheService() {
        final AppPreferences prefs = new AppPreferences(context);
        // This stored place is what the wizard's verify step passes to the map picker, and what
        // the picker hands back.
        prefs.setLocationName("Prague");
        prefs.setLatitude(50.08);
        prefs.setLongitude(14.42);
        final WeatherWizardActivity wizard = Robolectric.buildActivity(WeatherWizardActivity.class).setup().get();

        wizard.findViewById(R.id.weather_wizard_step3_location_button_verify).performClick();
        // The verify button starts the picker for a result. Its intent is used both to build the
        // picker and to route the result back to the wizard.
        final Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        final ActivityController<PickWeatherLocationActivity> pickerController = Robolectric.buildActivity(PickWeatherLocationActivity.class, pick).setup();
        final PickWeatherLocationActivity picker = pickerController.get();
        // a turn keeps the map screen, and so a place search running on it
        final Configuration turned = new Configuration(picker.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame proves the picker instance was kept across the change rather than rebuilt.
        assertSame(picker, pickerController.configurationChange(turned).get());
        picker.findViewById(R.id.pickLocation).performClick();
        final ShadowActivity pickerShadow = shadowOf(picker);
        // Delivers the picker's result to the wizard, as the system would after the picker
        // finishes.
        shadowOf(wizard).receiveResult(pick, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        // Choosing Google in step 4 is the step after which, per the assertions below, location
        // source, place and provider are all stored.
        wizard.findViewById(R.id.weather_wizard_step4_weather_provider_google).performClick();

        assertEquals(LocationSource.FIXED_POSITION, prefs.getLocationSource());
        assertEquals("Prague", prefs.getLocationName());
        // The coordinates are doubles and are compared within 1e-4.
        assertEquals(50.08, prefs.getLatitude(), 1e-4);
        assertEquals(14.42, prefs.getLongitude(), 1e-4);
        assertEquals(WeatherProvider.GOOGLE, prefs.getWeatherProvider());

        // after a turn the unit box still stores its choice
        final WeatherWizardActivity wizardAgain = Robolectric.buildActivity(WeatherWizardActivity.class).setup().recreate().get();
        wizardAgain.findViewById(R.id.weather_wizard_i_prefer_f).performClick();
        assertEquals("\u00B0F", prefs.getTemperatureUnits());
    }

    /** An icon theme app's provider. */
    public static class ThemeProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns a single row with author, url, description and donation columns for any uri,
            // selection or order.
            final MatrixCursor cursor = new MatrixCursor(new String[]{"author", "url", "description", "donate_email", "donate_currency", "donate_amount"});
            cursor.addRow(new Object[]{"Ann", "http://icons.example", "Blue icons", "ann@icons.example", "EUR", "2.50"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored, so insert, delete and update change no rows and report none.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void themeAppIsFoundAndPicked() throws Exception {
        final PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.icons";
        final ProviderInfo provider = new ProviderInfo();
        provider.packageName = theme.packageName;
        // The class name lets Robolectric create the provider. The authority is what the app later
        // stores as the chosen icons provider.
        provider.name = ThemeProvider.class.getName();
        provider.authority = "com.example.icons.theme";
        // nonLocalizedLabel supplies the theme name "Blue", which is shown and stored after the
        // pick.
        provider.nonLocalizedLabel = "Blue";
        theme.providers = new ProviderInfo[]{provider};
        // Installing the package and giving it an activity filtered on the WEATHER_ICONS action is
        // what makes the app list it as an icon theme.
        shadowOf(context.getPackageManager()).installPackage(theme);
        final ComponentName main = new ComponentName(theme.packageName, "com.example.icons.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter("net.garvotec.android.makeyourclock.actions.WEATHER_ICONS"));
        // Registers a ThemeProvider instance under the authority, so queries to it reach the query
        // method above.
        Robolectric.setupContentProvider(ThemeProvider.class, provider.authority);
        // an app that answers the action but declares no provider adds nothing
        final PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.bare";
        shadowOf(context.getPackageManager()).installPackage(bare);
        final ComponentName bareMain = new ComponentName(bare.packageName, "com.example.bare.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(bareMain);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(bareMain,
                new IntentFilter("net.garvotec.android.makeyourclock.actions.WEATHER_ICONS"));

        final GlobalPreferencesActivity screen = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
        final Preference themeRow = screen.findPreference("weatherIconTheme");
        // Calls the row's click listener directly, which starts the theme picker for a result.
        themeRow.getOnPreferenceClickListener().onPreferenceClick(themeRow);
        final Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        final PickThemeActivity picker = Robolectric.buildActivity(PickThemeActivity.class, pick).setup().get();

        final ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The list holds two rows, with the installed theme at index 1; the app without a provider
        // adds no row.
        assertEquals(2, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.themesListDonate).getVisibility());
        // The donate text joins the currency and amount columns: "EUR" and "2.50" give "EUR 2.50".
        assertTrue(((TextView) row.findViewById(R.id.themesListDonate)).getText().toString().contains("EUR 2.50"));
        row.findViewById(R.id.themesListDetailsPick).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the preferences screen, which stores the authority and
        // label and updates the row's summary.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        final AppPreferences prefs = new AppPreferences(context);
        assertEquals(provider.authority, prefs.getIconsProvider());
        assertEquals("Blue", prefs.getIconsProviderName());
        // MakeYourClockApp holds the new authority as well as the stored preference.
        assertEquals(provider.authority, MakeYourClockApp.getIconsProvider());
        assertEquals("Blue", themeRow.getSummary().toString());
    }

    @Test
    public void logViewerListsNewestFirstAndSendsTheLogAsAFile() throws Exception {
        WeatherLog.getInstance().logWeatherLoaded();
        // The 5 ms sleeps give the three records distinct times, which fixes the newest-first
        // order.
        Thread.sleep(5);
        WeatherLog.getInstance().logUnknownLocation("older");
        Thread.sleep(5);
        WeatherLog.getInstance().logSecurityError("newer");
        // The viewer is built after logging, so its list holds all three records.
        final WeatherLogViewerActivity viewer = Robolectric.buildActivity(WeatherLogViewerActivity.class).setup().get();

        final List<WeatherLog.LogRecord> records = WeatherLog.getInstance().getRecords();
        // Copying the records into a set and comparing sizes checks that no two records are equal.
        assertEquals(records.size(), new HashSet<WeatherLog.LogRecord>(records).size());
        final ListView list = (ListView) viewer.findViewById(android.R.id.list);
        // Position 0 is the newest record, the security error logged last.
        final View first = list.getAdapter().getView(0, null, list);
        assertEquals(context.getString(R.string.weather_log_activity_record_type_security_error),
                ((TextView) first.findViewById(R.id.weatherLogText)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.weatherLogMessage)).getText().toString().endsWith("newer"));

        viewer.findViewById(R.id.weatherLogSend).performClick();
        // The send button starts an intent that wraps the send intent in EXTRA_INTENT, as a
        // chooser does. That inner intent's EXTRA_STREAM uri points at the log file.
        final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        final InputStream log = context.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one string.
        final String text = new Scanner(log).useDelimiter("\\A").next();
        // In the file each record's type name is followed on the next line by its message. The
        // newer security error must come before the older location error and open the file.
        assertTrue(text, text.indexOf("ERROR_SECURITY\nnewer") < text.indexOf("ERROR_UNKNOWN_LOCATION\nolder"));
        assertTrue(text, text.startsWith("ERROR_SECURITY"));
    }
}
