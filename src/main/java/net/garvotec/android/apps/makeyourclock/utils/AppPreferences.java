/*
 * Provides typed getters and setters over one named preference file, each pairing a fixed key with
 * a default that is returned while nothing is stored. The constructor alone decides whose values
 * an instance sees: the id handed to ScopedPreferences scopes every key, so the same getter reads
 * app-wide or per-widget data depending on the instance. Enums are kept by constant name and
 * doubles by their bit pattern, so every value fits a string, long, int or boolean slot. delete()
 * clears only the keys listed in WIDGET_KEYS.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;
import net.garvotec.android.commons.util.ScopedPreferences;

/**
 * The app's settings. new AppPreferences(context) holds the app-wide ones; new
 * AppPreferences(context, appWidgetId) holds one widget's own (design, click action, app to start).
 * Both live in one file; the app-wide keys carry the suffix of INVALID_APPWIDGET_ID (0), which no
 * widget has.
 */
public class AppPreferences extends ScopedPreferences {

    /**
     * Every per-widget key must appear here, because delete() removes exactly these. A key added
     * to the per-widget getters but not to this list survives the widget's removal. App-wide keys
     * are not listed, so delete() never touches them.
     */
    private static final String[] WIDGET_KEYS = {"templateName", "onClickAction", "packageName", "activityName", "configured"};

    public AppPreferences(Context context) {
        // Delegates with INVALID_APPWIDGET_ID, so the app-wide instance goes through the same
        // scoping as a widget's.
        this(context, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public AppPreferences(Context context, int appWidgetId) {
        super(context, appWidgetId);
    }

    @Override
    protected String getPreferencesName() {
        // All instances share this file name; changing it would orphan every stored setting,
        // app-wide and per-widget alike.
        return "MakeYourClock";
    }

    // per widget

    public String getTemplateName() {
        // Null until a design has been stored for this widget.
        return getString("templateName", null);
    }

    public void setTemplateName(String templateName) {
        putString("templateName", templateName);
    }

    /**
     * One of R.array.on_click_action_entry_values.
     */
    public String getOnClickAction() {
        // Without a stored value the action is "configure", so a fresh widget and one that chose
        // "configure" look the same here.
        return getString("onClickAction", "configure");
    }

    public void setOnClickAction(String onClickAction) {
        putString("onClickAction", onClickAction);
    }

    /**
     * Package of the app started by the "start_app" click action.
     */
    public String getPackageName() {
        return getString("packageName", null);
    }

    public void setPackageName(String packageName) {
        putString("packageName", packageName);
    }

    public String getActivityName() {
        // Null until set, like the package name it is paired with.
        return getString("activityName", null);
    }

    public void setActivityName(String activityName) {
        putString("activityName", activityName);
    }

    public boolean isConfigured() {
        // False until setConfigured(true). The key is one of those cleared by delete(), so a
        // removed widget's id reads as unconfigured again.
        return getBoolean("configured", false);
    }

    public void setConfigured(boolean configured) {
        putBoolean("configured", configured);
    }

    /**
     * Removes this widget's settings (the widget was deleted).
     */
    public void delete() {
        // Removes key by key rather than clearing the file, because the same file also holds the
        // app-wide settings and every other widget's.
        for (String key : WIDGET_KEYS) {
            remove(key);
        }
    }

    // app-wide: configure screen

    public boolean isDontShowAgain() {
        return getBoolean("dontShowAgain", false);
    }

    public void setDontShowAgain(boolean dontShowAgain) {
        putBoolean("dontShowAgain", dontShowAgain);
    }

    /**
     * Long.MIN_VALUE until the first check.
     */
    public long getLastReminderTime() {
        return getLong("lastReminderTime", Long.MIN_VALUE);
    }

    public void setLastReminderTime(long lastReminderTime) {
        putLong("lastReminderTime", lastReminderTime);
    }

    public boolean isShowWelcomeWizard() {
        // Defaults to true so that a first start shows the wizard; PurchaseChecker.check reads it.
        return getBoolean("showWelcomeWizard", true);
    }

    public void setShowWelcomeWizard(boolean showWelcomeWizard) {
        putBoolean("showWelcomeWizard", showWelcomeWizard);
    }

    public int getDesignMigrationVersion() {
        return getInt("designMigrationVersion", 0);
    }

    public void setDesignMigrationVersion(int designMigrationVersion) {
        putInt("designMigrationVersion", designMigrationVersion);
    }

    /**
     * Design last saved in the editor; the daydream shows it.
     */
    public String getLastClockName() {
        return getString("lastClockName", null);
    }

    public void setLastClockName(String lastClockName) {
        putString("lastClockName", lastClockName);
    }

    // app-wide: weather

    /**
     * Authority of the icon theme's content provider; null for the built-in icons.
     */
    public String getIconsProvider() {
        return getString("iconsProvider", null);
    }

    public void setIconsProvider(String iconsProvider) {
        putString("iconsProvider", iconsProvider);
    }

    public String getIconsProviderName() {
        return getString("iconsProviderName", null);
    }

    public void setIconsProviderName(String iconsProviderName) {
        putString("iconsProviderName", iconsProviderName);
    }

    public WeatherProvider getWeatherProvider() {
        // The stored constant name goes through valueOf, so a name that no longer matches a
        // WeatherProvider constant throws IllegalArgumentException. Renaming a constant therefore
        // breaks existing settings. With nothing stored, YR_NO is used.
        return WeatherProvider.valueOf(getString("weatherProvider", WeatherProvider.YR_NO.name()));
    }

    public void setWeatherProvider(WeatherProvider weatherProvider) {
        putString("weatherProvider", weatherProvider.name());
    }

    public LocationSource getLocationSource() {
        // Uses the same name-based storage as the weather provider; ACTUAL_POSITION applies when
        // nothing is stored.
        return LocationSource.valueOf(getString("locationSource", LocationSource.ACTUAL_POSITION.name()));
    }

    public void setLocationSource(LocationSource locationSource) {
        putString("locationSource", locationSource.name());
    }

    public boolean hasLocation() {
        // Checks with a null default rather than calling getLocationName(), whose "---"
        // placeholder would make an unset location look present.
        return getString("locationName", null) != null;
    }

    public String getLocationName() {
        return getString("locationName", "---");
    }

    public void setLocationName(String locationName) {
        putString("locationName", locationName);
    }

    public double getLatitude() {
        // Stored as the double's raw bits in a long, so no precision is lost. With nothing stored,
        // the 0 bits read back as 0.0.
        return Double.longBitsToDouble(getLong("latitude", 0));
    }

    public void setLatitude(double latitude) {
        putLong("latitude", Double.doubleToLongBits(latitude));
    }

    public double getLongitude() {
        return Double.longBitsToDouble(getLong("longitude", 0));
    }

    public void setLongitude(double longitude) {
        putLong("longitude", Double.doubleToLongBits(longitude));
    }

    /**
     * "°C" or "°F".
     */
    public String getTemperatureUnits() {
        return getString("temperatureUnits", "\u00B0C");
    }

    public void setTemperatureUnits(String temperatureUnits) {
        putString("temperatureUnits", temperatureUnits);
    }

    /**
     * Minutes between weather updates; 9999999999 turns loading off.
     */
    public long getUpdateInterval() {
        // Defaults to 60 minutes, an hourly update.
        return getLong("updateInterval", 60);
    }

    public void setUpdateInterval(long minutes) {
        putLong("updateInterval", minutes);
    }

    /**
     * Minutes after the last successful update from which loading errors are notified.
     */
    public long getDelayThreshold() {
        // Defaults to 240 minutes: loading errors go unnotified for the first four hours after a
        // success.
        return getLong("delayThreshold", 240);
    }

    public void setDelayThreshold(long minutes) {
        putLong("delayThreshold", minutes);
    }

    public boolean isForceEnglish() {
        return getBoolean("forceEnglish", false);
    }

    public void setForceEnglish(boolean forceEnglish) {
        putBoolean("forceEnglish", forceEnglish);
    }

    // app-wide: battery

    /**
     * Read the level from the battery's charge counter file instead of the broadcast.
     */
    public boolean isBatteryCounterEnabled() {
        return getBoolean("batteryCounterEnabled", false);
    }

    public void setBatteryCounterEnabled(boolean enabled) {
        putBoolean("batteryCounterEnabled", enabled);
    }

    public void setBatteryError(String error) {
        putString("batteryError", error);
    }

    // app-wide: web gallery account

    public String getUsername() {
        // Empty rather than null when unset, so callers can use the value without a null check.
        return getString("username", "");
    }

    public void setUsername(String username) {
        putString("username", username);
    }

    public String getPassword() {
        return getString("password", "");
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    public long getUserId() {
        // 0 when no user id has been stored.
        return getLong("userId", 0);
    }

    public void setUserId(long userId) {
        putLong("userId", userId);
    }

    public int getRegistrationCount() {
        return getInt("registrationCount", 0);
    }

    public void setRegistrationCount(int registrationCount) {
        putInt("registrationCount", registrationCount);
    }

    public int getRemainingCredits() {
        return getInt("remainingCredits", 0);
    }

    // app-wide: unlock

    public void saveUnlockCode(String unlockCode) {
        putString("unlockCode", unlockCode);
    }
}
