/*
 * Holds the app-wide state in static fields, set and read through static accessors with no
 * synchronization. onCreate registers a receiver that tracks whether the screen is on and redraws
 * every widget when it comes on. The weather schedule runs in this order: isUpdateNeeded() checks
 * nextUpdateTime, the caller marks a started update with postponeDontUpdate(), and then reports
 * markUpdated() or scheduleRetry(), both of which derive the next time through
 * computeNextUpdateTime(). loadWeatherSettings() copies the weather settings from AppPreferences
 * into the statics that schedule uses.
 */
package net.garvotec.android.apps.makeyourclock;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherIcon;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.commons.activity.YouMayLikeAlsoActivity;
import net.garvotec.android.commons.util.MarketLauncher;

/**
 * The application: holds the app-wide values that widgets, elements and the weather
 * update share.
 */
public class MakeYourClockApp extends Application {

    public static String developerPageUrl = "http://play.google.com/store/search?q=pub:%22Example+Publisher%22";

    /**
     * Five minutes in milliseconds (300,000). It is the wait after a started update and the base
     * of the doubling retry delay.
     */
    static final long RETRY_DELAY = 5 * 60 * 1000L;
    /**
     * Also five minutes; the least time between two storage measurements.
     */
    static final long STORAGE_STATS_INTERVAL = 5 * 60 * 1000L;

    /**
     * Called once by loadWeatherSettings after every setting is stored, on the same thread and
     * before it returns.
     */
    public interface ActionCallback {
        void onDone();
    }

    /**
     * Ids of designs deleted from the web gallery in this session; the gallery list skips them.
     */
    private final Set<Long> removedDesignIds = new HashSet<Long>();

    /**
     * Assumed on until the first screen broadcast arrives.
     */
    private static boolean screenOn = true;
    private static boolean updating;
    /**
     * Long.MIN_VALUE means never measured; isStorageStatsDue tests for it before subtracting.
     */
    private static long storageStatsTime = Long.MIN_VALUE;

    // settings pushed from AppPreferences
    private static String iconsProvider;
    /**
     * Defaults used until loadWeatherSettings copies the stored settings.
     */
    private static String temperatureUnit = "\u00B0C";
    private static String locationName;
    private static Boolean forceEnglish = Boolean.FALSE;
    private static long updateIntervalMinutes = 60;
    private static long staleThresholdMinutes = 240;

    // weather update schedule
    private static long lastUpdateTime = Long.MIN_VALUE;
    /**
     * Together with lastUpdateTime, these are Long.MIN_VALUE until the first update. A
     * nextUpdateTime of Long.MIN_VALUE makes isUpdateNeeded true at any time.
     */
    private static long lastAttemptTime = Long.MIN_VALUE;
    private static long nextUpdateTime = Long.MIN_VALUE;
    /**
     * Failures since the last success; scheduleRetry raises it and markUpdated resets it to 0.
     */
    private static int retryCount;

    // device status
    private static String nextAlarmText = "";
    private static String carrierName = "";
    private static String wifiName = "";
    private static long sdCardPercent;
    private static long sdCardFreeSpace;
    private static long internalMemoryPercent;
    private static long internalMemoryFreeSpace;

    // battery
    private static Integer batteryLevel = 0;
    private static String batteryHealth = "";
    private static String batteryVoltage = "";
    /**
     * Boxed values that start at 0, whereas the weather values below start as null.
     */
    private static Integer batteryTemperature = 0;

    // weather: location, now, and day 1..3 (condition text, icon, min, max, weekday, date)
    private static String weatherCity;
    private static String weatherSourceName;
    /**
     * Like all the weather fields, null until its setter is called.
     */
    private static Integer currentTemperature;
    private static String day1Condition;
    private static WeatherIcon day1Icon;
    private static Integer day1Min;
    private static Integer day1Max;
    private static String day1Weekday;
    private static Date day1Date;
    private static String day2Condition;
    private static WeatherIcon day2Icon;
    private static Integer day2Min;
    private static Integer day2Max;
    private static String day2Weekday;
    private static Date day2Date;
    private static String day3Condition;
    private static WeatherIcon day3Icon;
    private static Integer day3Min;
    private static Integer day3Max;
    private static String day3Weekday;
    private static Date day3Date;

    @Override
    public void onCreate() {
        super.onCreate();
        // The widgets' minute alarms don't wake the device; they draw only while the screen is
        // on, and all are redrawn when it comes on again.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // The screen broadcasts reach only receivers registered at runtime, which is why this one
        // is registered here rather than declared.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // No reference to the receiver is kept, so it cannot be unregistered and lasts as long as
        // the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                if (screenOn) {
                    // Redraws right away, so widgets do not show the time from when the screen
                    // went off.
                    updateAllWidgets(context);
                }
            }
        }, filter);
    }

    /**
     * Loads the weather settings into the app before the configure screen builds its previews;
     * then calls back.
     */
    public void loadWeatherSettings(Activity activity, AppPreferences prefs, ActionCallback callback) {
        // Each setting is stored before callback.onDone, so whatever runs in the callback reads
        // the new values.
        setIconsProvider(prefs.getIconsProvider());
        setTemperatureUnit(prefs.getTemperatureUnits());
        // Changing the interval or the threshold does not move nextUpdateTime; the new interval
        // counts from the next markUpdated or scheduleRetry.
        setUpdateIntervalMinutes(prefs.getUpdateInterval());
        setStaleThresholdMinutes(prefs.getDelayThreshold());
        setForceEnglish(prefs.isForceEnglish());
        callback.onDone();
    }

    /**
     * The maker's other apps.
     */
    public void showOtherApps() {
        // NEW_TASK is required because the application context is not an activity.
        startActivity(new Intent(this, YouMayLikeAlsoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The pro version's store page.
     */
    public void showBuyProDialog() {
        MarketLauncher.openAppPage(this, "net.garvotec.android.makeyourclock.pro", "buypro");
    }

    /**
     * Returns the live set held by this Application instance, not a copy, so additions are visible
     * to every later caller in the process.
     */
    public Set<Long> getRemovedDesignIds() {
        return removedDesignIds;
    }

    /**
     * Sends APPWIDGET_UPDATE to every widget of this app (each widget class with its ids).
     */
    public static void updateAllWidgets(Context context) {
        // Each widget size has its own class, so each class gets its own array of bound ids.
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (WidgetSize size : WidgetSize.values()) {
            ConfigureActivity.updateWidgets(context, size.getWidgetClass(),
                    manager.getAppWidgetIds(new ComponentName(context, size.getWidgetClass())));
        }
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    /**
     * The pro features are on.
     */
    public static boolean isUpdating() {
        return updating;
    }

    public static void setUpdating(boolean updating) {
        MakeYourClockApp.updating = updating;
    }

    // weather update schedule

    /**
     * Weather loading is due: the next update (or retry) time has come, or none is known yet.
     */
    public static boolean isUpdateNeeded() {
        // With nextUpdateTime at Long.MIN_VALUE this is true at any time, so the first check
        // always loads.
        return System.currentTimeMillis() >= nextUpdateTime;
    }

    /**
     * An update has been started: no other starts until it reports back or RETRY_DELAY passes.
     */
    public static void postponeDontUpdate() {
        // retryCount is left as it is. If neither markUpdated nor scheduleRetry follows, an update
        // becomes due again five minutes later.
        lastAttemptTime = System.currentTimeMillis();
        nextUpdateTime = lastAttemptTime + RETRY_DELAY;
    }

    public static void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
        // A success resets retryCount before the next time is computed, so the full interval
        // applies. For example, at 60 minutes the next update is due 60 minutes from now.
        retryCount = 0;
        nextUpdateTime = computeNextUpdateTime();
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A failed update is retried after RETRY_DELAY, doubled with each failure but never later than
     * the regular interval.
     */
    public static void scheduleRetry() {
        lastAttemptTime = System.currentTimeMillis();
        // Counted before computing, so the first failure waits RETRY_DELAY itself.
        retryCount++;
        nextUpdateTime = computeNextUpdateTime();
    }

    /**
     * Long.MIN_VALUE (due now) while nothing has been loaded and no retry is pending.
     */
    public static long computeNextUpdateTime() {
        final long interval = updateIntervalMinutes * DateUtils.MINUTE_IN_MILLIS;
        if (retryCount > 0) {
            // The wait doubles from lastAttemptTime and is capped at the interval. With 60
            // minutes, retries 1 to 4 wait 5, 10, 20 and 40 minutes, and retry 5 would wait 80 but
            // waits 60. The shift is capped at 20 (about 3.1e11 ms), so the value stays far within
            // a long however many failures there are.
            return lastAttemptTime + Math.min(RETRY_DELAY << Math.min(retryCount - 1, 20), interval);
        }
        if (lastUpdateTime == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        // Counted from the last success, not from the last attempt.
        return lastUpdateTime + interval;
    }

    public static long getNextUpdateTime() {
        return nextUpdateTime;
    }

    /**
     * The weather shown is older than the stale threshold, or there is none.
     */
    public static boolean isStale() {
        // The sentinel test must come first: now minus Long.MIN_VALUE overflows to a negative
        // number, which would make weather that was never loaded look fresh. With 240 minutes,
        // weather from 241 minutes ago is stale, and weather from exactly 240 minutes ago is not.
        return lastUpdateTime == Long.MIN_VALUE
                || System.currentTimeMillis() - lastUpdateTime > staleThresholdMinutes * DateUtils.MINUTE_IN_MILLIS;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static long getLastAttemptTime() {
        return lastAttemptTime;
    }

    public static void setUpdateIntervalMinutes(long minutes) {
        updateIntervalMinutes = minutes;
    }

    public static void setStaleThresholdMinutes(long minutes) {
        staleThresholdMinutes = minutes;
    }

    // settings

    public static void setIconsProvider(String iconsProvider) {
        MakeYourClockApp.iconsProvider = iconsProvider;
    }

    public static String getIconsProvider() {
        return iconsProvider;
    }

    public static String getTemperatureUnit() {
        return temperatureUnit;
    }

    public static void setTemperatureUnit(String temperatureUnit) {
        MakeYourClockApp.temperatureUnit = temperatureUnit;
    }

    /**
     * The stored location name (AppPreferences.getLocationName).
     */
    public static void setLocationName(String locationName) {
        MakeYourClockApp.locationName = locationName;
    }

    /**
     * The force-English setting.
     */
    public static void setForceEnglish(Boolean forceEnglish) {
        MakeYourClockApp.forceEnglish = forceEnglish;
    }

    // device status

    /**
     * Storage stats are measured at most every STORAGE_STATS_INTERVAL.
     */
    public static boolean isStorageStatsDue() {
        // The sentinel is tested first so the subtraction never overflows. The test is >=, so a
        // measurement from exactly five minutes ago is due again.
        return storageStatsTime == Long.MIN_VALUE || System.currentTimeMillis() - storageStatsTime >= STORAGE_STATS_INTERVAL;
    }

    public static void markStorageStatsUpdated() {
        // Callers mark the time after measuring; until then isStorageStatsDue stays true.
        storageStatsTime = System.currentTimeMillis();
    }

    /**
     * Next alarm.
     */
    public static void setNextAlarmText(String nextAlarmText) {
        MakeYourClockApp.nextAlarmText = nextAlarmText;
    }

    public static String getNextAlarmText() {
        return nextAlarmText;
    }

    /**
     * Carrier name.
     */
    public static void setCarrierName(String carrierName) {
        MakeYourClockApp.carrierName = carrierName;
    }

    public static String getCarrierName() {
        return carrierName;
    }

    /**
     * Wi-Fi network name.
     */
    public static void setWifiName(String wifiName) {
        MakeYourClockApp.wifiName = wifiName;
    }

    public static String getWifiName() {
        return wifiName;
    }

    public static void setSdCardPercent(long percent) {
        sdCardPercent = percent;
    }

    public static long getSdCardPercent() {
        return sdCardPercent;
    }

    public static void setSdCardFreeSpace(long bytes) {
        sdCardFreeSpace = bytes;
    }

    public static long getSdCardFreeSpace() {
        return sdCardFreeSpace;
    }

    public static void setInternalMemoryPercent(long percent) {
        internalMemoryPercent = percent;
    }

    public static long getInternalMemoryPercent() {
        return internalMemoryPercent;
    }

    public static void setInternalMemoryFreeSpace(long bytes) {
        internalMemoryFreeSpace = bytes;
    }

    public static long getInternalMemoryFreeSpace() {
        return internalMemoryFreeSpace;
    }

    // battery

    /**
     * Battery level in percent.
     */
    public static Integer getBatteryLevel() {
        return batteryLevel;
    }

    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    /**
     * Battery health text.
     */
    public static String getBatteryHealth() {
        return batteryHealth;
    }

    public static void setBatteryHealth(String health) {
        batteryHealth = health;
    }

    /**
     * Battery voltage text.
     */
    public static String getBatteryVoltage() {
        return batteryVoltage;
    }

    public static void setBatteryVoltage(String voltage) {
        batteryVoltage = voltage;
    }

    /**
     * Battery temperature in tenths of a degree Celsius.
     */
    public static Integer getBatteryTemperature() {
        // For example 312 stands for 31.2 °C.
        return batteryTemperature;
    }

    public static void setBatteryTemperature(int temperature) {
        batteryTemperature = temperature;
    }

    // weather

    /**
     * Location (city) of the weather shown.
     */
    public static void setWeatherCity(String weatherCity) {
        MakeYourClockApp.weatherCity = weatherCity;
    }

    public static String getWeatherCity() {
        return weatherCity;
    }

    /**
     * Name of the forecast's source.
     */
    public static void setWeatherSourceName(String weatherSourceName) {
        MakeYourClockApp.weatherSourceName = weatherSourceName;
    }

    public static String getWeatherSourceName() {
        return weatherSourceName;
    }

    /**
     * Stored as given, with no conversion; the unit to show is held separately in temperatureUnit.
     */
    public static void setCurrentTemperature(Integer celsius) {
        currentTemperature = celsius;
    }

    public static Integer getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * Day 1 condition.
     */
    public static void setDay1Condition(String condition) {
        // Each day slot and each of its values is set on its own, and no setter clears the others.
        // A partial load therefore leaves the earlier values in the fields it does not set.
        day1Condition = condition;
    }

    public static String getDay1Condition() {
        return day1Condition;
    }

    public static void setDay1Icon(WeatherIcon icon) {
        day1Icon = icon;
    }

    public static WeatherIcon getDay1Icon() {
        return day1Icon;
    }

    /**
     * Day 1 minimum.
     */
    public static Integer getDay1Min() {
        return day1Min;
    }

    public static void setDay1Min(Integer min) {
        day1Min = min;
    }

    /**
     * Day 1 maximum.
     */
    public static Integer getDay1Max() {
        return day1Max;
    }

    public static void setDay1Max(Integer max) {
        day1Max = max;
    }

    /**
     * Day 1 weekday; null before the first load.
     */
    public static String getDay1Weekday() {
        return day1Weekday;
    }

    public static void setDay1Weekday(String weekday) {
        day1Weekday = weekday;
    }

    public static void setDay1Date(Date date) {
        day1Date = date;
    }

    /**
     * Day 2 condition.
     */
    public static void setDay2Condition(String condition) {
        day2Condition = condition;
    }

    public static String getDay2Condition() {
        return day2Condition;
    }

    public static void setDay2Icon(WeatherIcon icon) {
        day2Icon = icon;
    }

    public static void setDay2Min(Integer min) {
        day2Min = min;
    }

    public static Integer getDay2Min() {
        return day2Min;
    }

    public static void setDay2Max(Integer max) {
        day2Max = max;
    }

    public static Integer getDay2Max() {
        return day2Max;
    }

    /**
     * Day 2 weekday.
     */
    public static void setDay2Weekday(String weekday) {
        day2Weekday = weekday;
    }

    public static void setDay2Date(Date date) {
        day2Date = date;
    }

    /**
     * Day 3 condition.
     */
    public static void setDay3Condition(String condition) {
        day3Condition = condition;
    }

    public static String getDay3Condition() {
        return day3Condition;
    }

    public static void setDay3Icon(WeatherIcon icon) {
        day3Icon = icon;
    }

    public static void setDay3Min(Integer min) {
        day3Min = min;
    }

    public static Integer getDay3Min() {
        return day3Min;
    }

    public static void setDay3Max(Integer max) {
        day3Max = max;
    }

    public static Integer getDay3Max() {
        return day3Max;
    }

    /**
     * Day 3 weekday.
     */
    public static void setDay3Weekday(String weekday) {
        day3Weekday = weekday;
    }

    public static void setDay3Date(Date date) {
        day3Date = date;
    }
}
