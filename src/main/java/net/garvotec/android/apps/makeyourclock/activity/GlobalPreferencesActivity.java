/*
 * Shows and edits the app-wide settings: weather units, update interval, stale threshold,
 * location, icon theme and a forced-English switch. onCreate inflates the preference screen, reads
 * stored values through AppPreferences and binds a listener to each entry. The change listeners
 * follow one path: persist the new value, update the entry's summary where it shows the value,
 * push it into MakeYourClockApp's static settings and, for units and interval, trigger a weather
 * refresh. Two screens are started for a result, the theme picker (request 1) and the location
 * wizard (request 123), and onActivityResult applies their outcome. Widgets are redrawn each time
 * this screen stops.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;

import java.util.Date;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.contentproviders.WeatherProviders;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdater;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.CoordinatesFormatter;
import net.garvotec.android.commons.util.ArrayLookup;
import net.garvotec.android.makeyourclock.R;

public class GlobalPreferencesActivity extends AppCompatPreferenceActivity {

    /**
     * Same entry that setupLastUpdatePreference binds; kept so the interval listener and
     * onActivityResult can reach it.
     */
    private Preference updateInfoPreference;
    private Preference iconThemePreference;
    /**
     * Created in onCreate and shared by every listener and by onActivityResult.
     */
    private AppPreferences preferences;
    private Preference delayThresholdPreference;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before any findPreference call, since the entries come from this XML resource.
        addPreferencesFromResource(R.xml.global_preferences);
        preferences = new AppPreferences(this);
        updateInfoPreference = findPreference("weatherUpdateInfo");
        delayThresholdPreference = findPreference("weatherDelayThreshold");
        setupWeatherPreferences(preferences, updateInfoPreference);
        setupLocationPreference();
        setupLastUpdatePreference(updateInfoPreference);

        final CheckBoxPreference forceEnglishPreference = (CheckBoxPreference) findPreference("forceEnglish");
        setupForceEnglish(forceEnglishPreference, preferences);
        String iconProviderNameSaved = preferences.getIconsProviderName();
        iconThemePreference = findPreference("weatherIconTheme");
        // A null stored provider name means the built-in theme is in use, so its localized name is
        // shown instead.
        iconThemePreference.setSummary(iconProviderNameSaved == null ?
                getResources().getString(R.string.pick_theme_activity_built_in_theme_name) : iconProviderNameSaved);
        iconThemePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(GlobalPreferencesActivity.this, PickThemeActivity.class);
                // The current provider and its name go to the picker as extras, and the chosen
                // ones come back in onActivityResult under the same two keys.
                intent.putExtra("contentProviderName", preferences.getIconsProviderName());
                intent.putExtra("contentProvider", preferences.getIconsProvider());
                // Request code 1 is the one onActivityResult treats as a theme choice.
                startActivityForResult(intent, 1);
                return true;
            }
        });
        // No click listener is needed here: the attached intent makes a tap open the log viewer.
        findPreference("weatherUpdateLog").setIntent(new Intent(this, WeatherLogViewerActivity.class));
    }

    private void setupWeatherPreferences(AppPreferences preferences, Preference updateInfoPreference) {
        setupTemperatureUnits(preferences);
        setupUpdateInterval(updateInfoPreference, preferences);
        setupDelayThreshold(preferences);
    }

    private void setupLocationPreference() {
        Preference locationConfiguration = findPreference("weatherLocationConfig");
        locationConfiguration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(GlobalPreferencesActivity.this, WeatherWizardActivity.class);
                // Request code 123 makes onActivityResult reload the weather settings and location
                // summary once the wizard closes; returning false leaves the click unconsumed for
                // the preference's default handling.
                startActivityForResult(intent, 123);
                return false;
            }
        });
        updateLocationSummary(locationConfiguration);
    }

    private void updateLocationSummary(Preference locationConfiguration) {
        // The summary string resource depends on the location source and is formatted with the
        // location name and the coordinates rendered by CoordinatesFormatter.
        locationConfiguration.setSummary(getResources().getString(preferences.getLocationSource().getSummaryResId(),
                preferences.getLocationName(), CoordinatesFormatter.format(preferences.getLatitude(), preferences.getLongitude())));
    }

    private void setupLastUpdatePreference(Preference lastUpdatePreference) {
        // The summary starts from the stored next update time; tapping the entry forces a weather
        // refresh and recomputes that time.
        updateLastUpdateSummary(lastUpdatePreference, MakeYourClockApp.getNextUpdateTime());
        lastUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                GlobalPreferencesActivity activity = GlobalPreferencesActivity.this;
                refreshWeather(activity);
                refreshLastUpdate(preference, activity);
                return true;
            }
        });
    }

    /**
     * Writes the summary from a time in milliseconds; Long.MIN_VALUE marks that no time is known
     * and shows "---" instead.
     */
    private void updateLastUpdateSummary(Preference lastUpdatePreference, long millis) {
        final String dateLastUpdateFormatted;
        if (millis != Long.MIN_VALUE) {
            // Uses the device's 12/24-hour time format.
            dateLastUpdateFormatted = DateFormat.getTimeFormat(this).format(new Date(millis));
        } else {
            dateLastUpdateFormatted = "---";
        }
        // After failed attempts the longer summary is used: with a retry count of 2 it gets 2, the
        // last attempt time and the given time as its three arguments; with 0 only the given time
        // is used.
        if (MakeYourClockApp.getRetryCount() > 0) {
            lastUpdatePreference.setSummary(getResources().getString(R.string.global_preferences_last_weather_update_with_issue,
                    MakeYourClockApp.getRetryCount(), DateFormat.getTimeFormat(this)
                    .format(new Date(MakeYourClockApp.getLastAttemptTime())), dateLastUpdateFormatted));
        } else {
            lastUpdatePreference.setSummary(getResources().getString(R.string.global_preferences_last_weather_update_no_issue, dateLastUpdateFormatted));
        }
    }

    /**
     * Recomputes the time via computeNextUpdateTime instead of reading the stored one, so the
     * summary reflects a just-changed interval.
     */
    private void refreshLastUpdate(Preference lastUpdatePreference, GlobalPreferencesActivity activity) {
        updateLastUpdateSummary(lastUpdatePreference, MakeYourClockApp.computeNextUpdateTime());
    }

    private void setupTemperatureUnits(final AppPreferences prefs) {
        final ListPreference temperatureUnitsPreference = (ListPreference) findPreference("temperatureUnits");
        // The stored unit string is both the summary text and the selected list value.
        temperatureUnitsPreference.setSummary(prefs.getTemperatureUnits());
        temperatureUnitsPreference.setValue(prefs.getTemperatureUnits());

        temperatureUnitsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The app-wide unit is set before the refresh is triggered.
                prefs.setTemperatureUnits((String) newValue);
                temperatureUnitsPreference.setSummary((String) newValue);
                MakeYourClockApp.setTemperatureUnit((String) newValue);
                refreshWeather(GlobalPreferencesActivity.this);
                // Returning true lets the ListPreference store the new value itself as well.
                return true;
            }
        });
    }

    /**
     * Dispatches on the request codes used when the theme picker (1) and the location wizard (123)
     * were started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // On cancel or any other result code the stored theme is left unchanged and the code
            // is only logged.
            if (resultCode == RESULT_OK) {
                Log.d("MakeYourClock", "RESULT_OK");
                String contentProvider = data.getStringExtra("contentProvider");
                String contentProviderName = data.getStringExtra("contentProviderName");
                iconThemePreference.setSummary(contentProviderName);
                // The choice is stored, applied app-wide, and its sample icon is requested from
                // the provider.
                preferences.setIconsProvider(contentProvider);
                preferences.setIconsProviderName(contentProviderName);
                MakeYourClockApp.setIconsProvider(contentProvider);
                WeatherProviders.loadIcon(getContentResolver(), contentProvider, "sample-icon");
            } else {
                Log.d("MakeYourClock", "result <> RESULT_OK: " + resultCode);
            }
        } else if (requestCode == 123) {
            // The wizard's result code is not checked: the weather settings are re-read from
            // storage with their summaries and listeners set again, the location summary is
            // rebuilt and weather is refreshed.
            setupWeatherPreferences(preferences, updateInfoPreference);
            updateLocationSummary(findPreference("weatherLocationConfig"));
            refreshWeather(this);
        }

    }

    private void setupForceEnglish(final CheckBoxPreference checkBoxPreference, final AppPreferences prefs) {
        // Starts from the stored flag; the listener only stores and applies changes, with no
        // weather refresh.
        checkBoxPreference.setChecked(prefs.isForceEnglish());
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                prefs.setForceEnglish((Boolean) newValue);
                MakeYourClockApp.setForceEnglish((Boolean) newValue);
                return true;
            }
        });
    }

    /**
     * Binds the update interval, stored in minutes as a long and exposed to the list as its
     * decimal string.
     */
    private void setupUpdateInterval(final Preference updateInfoPreference, final AppPreferences prefs) {
        final ListPreference intervalPreference = (ListPreference) findPreference("weatherUpdateInterval");
        final long updateIntervalMinutes = prefs.getUpdateInterval();
        // E.g. 60 minutes enables the update entry, while 10000 or more disables it; the listener
        // applies the same rule on change.
        updateInfoPreference.setEnabled(updateIntervalMinutes < 10000);
        final String value = Long.toString(updateIntervalMinutes);
        intervalPreference.setSummary(formatInterval(value));
        intervalPreference.setValue(value);

        intervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference hands over the selected value as a String; Long.parseLong throws
                // NumberFormatException if an entry value is not a whole number.
                final long newMinutes = Long.parseLong((String) newValue);
                updateInfoPreference.setEnabled(newMinutes < 10000);
                prefs.setUpdateInterval(newMinutes);
                intervalPreference.setSummary(formatInterval((String) newValue));
                MakeYourClockApp.setUpdateIntervalMinutes(newMinutes);
                refreshWeather(GlobalPreferencesActivity.this);
                // The new interval is applied app-wide before the next update time is recomputed
                // for the summary.
                refreshLastUpdate(updateInfoPreference, GlobalPreferencesActivity.this);

                return true;
            }
        });
    }

    /**
     * Binds the stale-data threshold, also in minutes; unlike the interval, changing it triggers
     * no weather refresh.
     */
    private void setupDelayThreshold(final AppPreferences prefs) {
        final ListPreference thresholdPreference = (ListPreference) findPreference("weatherDelayThreshold");
        final String value = Long.toString(prefs.getDelayThreshold());
        thresholdPreference.setSummary(formatInterval(value));
        thresholdPreference.setValue(value);
        thresholdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final long newMinutes = Long.parseLong((String) newValue);
                prefs.setDelayThreshold(newMinutes);
                delayThresholdPreference.setSummary(formatInterval((String) newValue));
                MakeYourClockApp.setStaleThresholdMinutes(newMinutes);
                return true;
            }
        });
    }

    /**
     * Maps a stored value to its display label by its position in the values array against the
     * entries array; the threshold reuses the interval arrays, so both lists share one set of
     * labels.
     */
    private CharSequence formatInterval(String value) {
        return ArrayLookup.lookupArrayValue(value, getResources(),
                R.array.global_preferences_weather_update_interval_values, R.array.global_preferences_weather_update_interval_entries);
    }

    private void refreshWeather(Context context) {
        WeatherUpdater.refreshWeather(context, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Global Preferences Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Widgets are redrawn on every stop so any changed setting shows on them.
        MakeYourClockApp.updateAllWidgets(this);
        AnalyticsTracker.trackStop(this);
    }

}
