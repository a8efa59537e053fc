/*
 * Drives the clock app widgets. On each update it refreshes shared state in MakeYourClockApp
 * (settings, the weather trigger, next alarm, storage, carrier, Wi-Fi) and then renders every
 * configured widget's clock bitmap into RemoteViews. An update broadcast without the
 * make_your_clock_widget scheme starts a repeating per-minute RTC alarm for each widget. The alarm
 * broadcasts carry that scheme in their data URI, which keeps each widget's PendingIntent distinct
 * and stops the alarms from rescheduling themselves. Rendering loads the saved element list,
 * lowers density for large bitmaps, and picks a layout by lock-screen state and anchor. Deletion
 * cancels the alarm and removes the widget's preferences, and subclasses only supply the
 * configuration activity.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.data.battery.BatteryInfoUpdateService;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateService;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdater;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.storage.ClockEditorFactory;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.ShortcutIntents;
import net.garvotec.android.makeyourclock.R;

public abstract class ClockWidget extends AppWidgetProvider {

    public static final WidgetRenderer.RenderOptions KEYGUARD_SIZE = new WidgetRenderer.RenderOptions(true);
    public static final WidgetRenderer.RenderOptions HOME_SIZE = new WidgetRenderer.RenderOptions(false);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("MakeYourClock", "=== ON UPDATE CALLED ....");

        final AppPreferences appPreferences = new AppPreferences(context);

        context.startService(new Intent(context, BatteryInfoUpdateService.class));

        refreshSettings(context, appPreferences);

        if (MakeYourClockApp.isScreenOn()) {
            updateDeviceStatus(context);

            for (int appWidgetId : appWidgetIds) {
                // Each widget gets its own try block, so one failing widget doesn't stop the rest
                // from updating.
                try {
                    updateWidget(context, appWidgetManager, appWidgetId,
                            getConfigActivity());
                } catch (Throwable th) {
                    Log.e("MakeYourClock", "Error updating widget with id "
                            + appWidgetId, th);
                }
            }
        }
    }

    /**
     * The next alarm text, the storage figures (only when they are due), the carrier name and the
     * Wi-Fi name are all written into MakeYourClockApp statics for the renderer to read.
     */
    public static void updateDeviceStatus(Context context) {
        updateNextAlarm(context);
        if (MakeYourClockApp.isStorageStatsDue()) {
            updateStorageStats();

            // updateStorageStats catches its own failures, so this mark is always reached. A
            // failed read is not retried until the stats are due again.
            MakeYourClockApp.markStorageStatsUpdated();
        }


        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String carrier = context.getResources().getString(R.string.unknown_carrier);
        // The carrier falls back through three values: first the operator display name, then the
        // numeric operator code, then the unknown-carrier text. If there is no TelephonyManager,
        // the unknown-carrier text stays.
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
            if (carrier == null || carrier.trim().length() == 0) {
                carrier = telephonyManager.getNetworkOperator();
            }
            if (carrier == null || carrier.trim().length() == 0) {
                carrier = context.getResources().getString(R.string.unknown_carrier);
            }
        }

        MakeYourClockApp.setCarrierName(carrier);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wifiName = context.getResources().getString(R.string.unknown_wifi);
        // Without braces, the if governs only the try. Any exception from reading the connection
        // is logged, and the unknown-Wi-Fi text is kept.
        if (wifiManager != null)
            try {
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                wifiName = connectionInfo != null ? connectionInfo.getSSID() : wifiName;
            } catch (Exception exc) {
                Log.e("MakeYourClock", "Error reading Wifi state", exc);
            }
        MakeYourClockApp.setWifiName(wifiName);
    }

    public static void refreshSettings(final Context context, final AppPreferences appPreferences) {
        // update global values
        MakeYourClockApp.setUpdating(MakeYourClockApp.isUpdating() || DeviceInfo.isProVersion(context));
        MakeYourClockApp.setIconsProvider(appPreferences.getIconsProvider());
        MakeYourClockApp.setTemperatureUnit(appPreferences.getTemperatureUnits());
        MakeYourClockApp.setLocationName(appPreferences.getLocationName());
        MakeYourClockApp.setUpdateIntervalMinutes(appPreferences.getUpdateInterval());
        MakeYourClockApp.setStaleThresholdMinutes(appPreferences.getDelayThreshold());
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A weather refresh starts only when there is a connected active network and
        // MakeYourClockApp says an update is due. The postponement is recorded before
        // refreshWeather runs.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (MakeYourClockApp.isUpdateNeeded()) {
                Log.d("MakeYourClock", "isTimeToUpdateWeather == true");
                MakeYourClockApp.postponeDontUpdate();
                WeatherUpdater.refreshWeather(context, false);
            } else {
                Log.d("MakeYourClock", "isTimeToUpdateWeather == false, loading skipped.");
            }
        }
    }


    private static void updateStorageStats() {
        {
            StatFs stat = null;
            String path = null;
            try {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                path = externalStorageDirectory.getPath();
                stat = new StatFs(path);
                // The values are held as doubles, so blockSize times the block count cannot
                // overflow an int. For example, 4096-byte blocks with 1000 in total and 250
                // available give 1,024,000 bytes free and 25 percent. A total of zero yields 0
                // percent instead of dividing by zero.
                double blockSize = stat.getBlockSize();
                double totalBlocks = stat.getBlockCount();
                double availableBlocks = stat.getAvailableBlocks();
                double totalSpace = blockSize * totalBlocks;
                double freeSpace = blockSize * availableBlocks;
                long freePercent = totalSpace != 0 ? (long) (freeSpace * 100 / totalSpace) : 0;
                MakeYourClockApp.setSdCardPercent(freePercent);
                MakeYourClockApp.setSdCardFreeSpace((long) freeSpace);
            } catch (Throwable th) {
                // Any failure, including a missing external directory, sets both the percent and
                // the free space to 0.
                MakeYourClockApp.setSdCardPercent(0);
                MakeYourClockApp.setSdCardFreeSpace(0);
            }
        }
        {
            try {
                // The internal figures follow the same arithmetic as the external block, using the
                // data directory.
                final File internalStorage = Environment.getDataDirectory();
                final String path = internalStorage.getPath();
                final StatFs stat = new StatFs(path);
                double blockSize = stat.getBlockSize();
                double totalBlocks = stat.getBlockCount();
                double availableBlocks = stat.getAvailableBlocks();
                double totalSpace = blockSize * totalBlocks;
                double freeSpace = blockSize * availableBlocks;
                long freePercent = totalSpace != 0 ? (long) (freeSpace * 100 / totalSpace) : 0;
                MakeYourClockApp.setInternalMemoryPercent(freePercent);
                MakeYourClockApp.setInternalMemoryFreeSpace((long) freeSpace);
            } catch (Throwable th) {
                MakeYourClockApp.setInternalMemoryPercent(0);
                MakeYourClockApp.setInternalMemoryFreeSpace(0);
            }
        }
    }

    private static void updateNextAlarm(Context context) {
        // This reads the system's formatted next-alarm setting. A null or blank value shows the
        // alarm-not-set text instead.
        String alarm = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        if (alarm == null || alarm.trim().length() == 0) {
            alarm = context.getResources().getString(R.string.wc_alarm_not_set);
        }
        MakeYourClockApp.setNextAlarmText(alarm);
    }


    private static void updateWidget(final Context context,
                                     final AppWidgetManager appWidgetManager, int appWidgetId, Class<? extends ConfigureActivity> configActivity) {
        try {
            // The preferences are scoped to this widget id. An unconfigured widget gets the
            // loading layout instead of a rendered clock.
            final AppPreferences appPreferences = new AppPreferences(context, appWidgetId);
            final RemoteViews views;
            if (appPreferences.isConfigured()) {
                // The lock-screen state is passed on, and renderWidget uses it to choose between
                // the keyguard layout and the home layout.
                final boolean isKeyguard = KeyguardChecker.getInstance().isKeyguardLocked(appWidgetManager, appWidgetId);
                final WidgetRender widgetRender = renderWidget(context, createClickIntent(context, appPreferences, configActivity, appWidgetId), appPreferences.getTemplateName(), isKeyguard);
                views = widgetRender.getViews();
                setDescription(views, widgetRender.getCaption());
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_loading);
                setDescription(views, context.getResources().getString(R.string.widget_loading));
            }
            // The views reach the host only through this call. Any exception before it is logged,
            // and no update is pushed for that widget.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Throwable th) {
            Log.e("MakeYourClock", "Error occurred", th);
        }
    }

    private static void setDescription(RemoteViews views, String caption) {
        // setContentDescription is looked up by reflection and only on API 15 or later, so no
        // direct reference to it is made on older platforms. A lookup or invoke failure is logged,
        // and the widget update still proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.d("MakeYourClock", "Description set to " + caption);
            try {
                final Method method = views.getClass().getMethod("setContentDescription", int.class, CharSequence.class);
                // The caption becomes the content description of the clock image view.
                method.invoke(views, R.id.clockImage, caption);
            } catch (NoSuchMethodException exc) {
                Log.e("MakeYourClock", "Error finding method setContentDescription()", exc);
            } catch (InvocationTargetException exc) {
                Log.e("MakeYourClock", "Error invoking setContentDescription() on " + views, exc);
            } catch (IllegalAccessException exc) {
                Log.e("MakeYourClock", "Illegal access to setContentDescription() on " + views, exc);
            }
        } else {
            Log.d("MakeYourClock", "Remote Views Description Skipped, SDK < 4.0.3");
        }
    }

    private static PendingIntent createClickIntent(Context context, AppPreferences appPreferences, Class<? extends ConfigureActivity> configActivity, int appWidgetId) {
        // The stored click action selects the target. Any unrecognised action, an unresolvable
        // battery screen, a null alarm intent or a failing start_app component all end at the
        // configuration activity for this widget.
        final String action = appPreferences.getOnClickAction();
        final PendingIntent intent;
        if (action.equals("do_nothing")) {
            // For do_nothing, the PendingIntent wraps an empty Intent.
            intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (action.equals("refresh_weather")) {
            final Intent updateWeatherIntent = new Intent(context, WeatherUpdateService.class);
            updateWeatherIntent.putExtra("toast.when.refreshed", true);
            // For refresh_weather, the weather service is started with the toast extra set.
            intent = PendingIntent.getService(context, 0, updateWeatherIntent, 0);
        } else {
            if (action.equals("battery_usage")) {
                final Intent batteryIntent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                // The battery usage screen is used only if some activity resolves it. Otherwise
                // control falls through to the configuration fallback below.
                if (context.getPackageManager().resolveActivity(batteryIntent, 0) != null) {
                    return PendingIntent.getActivity(context, 0, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
            if (action.equals("alarm_clock_configuration")) {
                final Intent alarmDroidIntent = ShortcutIntents.getAlarmClockIntent(context);
                if (alarmDroidIntent != null) {
                    return PendingIntent.getActivity(context, 0, alarmDroidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
            Intent appIntent = null;
            if (action.equals("start_app")) {
                try {
                    appIntent = new Intent();
                    // For start_app, the target component is built from the package and activity
                    // names stored in the preferences. An exception leaves appIntent null, which
                    // selects the configuration activity.
                    appIntent.setComponent(new ComponentName(appPreferences.getPackageName(), appPreferences.getActivityName()));
                } catch (Exception exc) {
                    Log.w("MakeYourClock", "Error creating pending intent. Setting config intent instead.", exc);
                    appIntent = null;
                }
            }
            if (appIntent == null) {
                appIntent = new Intent(context, configActivity);
                appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                appIntent.setData(Uri.withAppendedPath(Uri.parse("make_your_clock_widget://widget/id/"), String.valueOf(appWidgetId)));
            }
            intent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return intent;
    }


    /**
     * Subclasses return the activity opened when a widget is configured or clicked with the
     * fallback action.
     */
    protected abstract Class<? extends ConfigureActivity> getConfigActivity();

    /**
     * The templateName argument is the clock name used to load the saved element list.
     */
    private static WidgetRender renderWidget(final Context context, PendingIntent openAppPendingIntent, String templateName, boolean isKeyGuard) {
        Log.d("MakeYourClock", "Rendering widget " + templateName);
        // The screen density is the starting value that correctDensity may lower.
        final float density = context.getResources().getDisplayMetrics().density;

        // The element list is loaded from the "Editor" store under the widget's template name. It
        // supplies the size, anchor, scale type and description.
        final ElementList elementList = ClockEditorFactory.getInstance().load(context, "Editor", templateName);

        final WidgetSize widgetSize = elementList.getWidgetSize();
        final WidgetScale scale = correctDensity(
                widgetSize.getWidthCells(),
                widgetSize.getHeightCells(), density);
        // The renderer receives the possibly lowered density, so a large widget produces a smaller
        // bitmap.
        final WidgetRenderer.RenderResult renderResult = WidgetRenderer.render(scale.getDensity(), null, elementList, context, KEYGUARD_SIZE);


        final Bitmap bitmap = renderResult.getBitmap();
        final int backgroundColor = renderResult.getBackgroundColor();
        // A 2x2 bitmap filled with the rendered background colour lets the background be set on
        // bkgImage through setImageViewBitmap, the same way as the clock image.
        final Bitmap backgroundImage = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new Canvas(backgroundImage).drawColor(backgroundColor);


        Log.d("MakeYourClock", "isKeyGuard=" + isKeyGuard
                + ", widgetSize.isKeyGuardScalingNecessary()="
                + widgetSize.isKeyGuardScalingNecessary());
        final RemoteViews views;
        // The keyguard layout is used only when the widget is on the lock screen and its size asks
        // for keyguard scaling. That branch attaches no click intent.
        if (isKeyGuard && widgetSize.isKeyGuardScalingNecessary()) {
            // just for keyguard..
            views = new RemoteViews(context.getPackageName(), getKeyguardLayoutId(elementList));
            views.setImageViewBitmap(R.id.bkgImage, backgroundImage);
            views.setImageViewBitmap(R.id.clockImage, bitmap);
        } else {
            final boolean downscaled = scale.isDownscaled();
            // The home layout depends on the widget size, scale type, anchor and whether density
            // was lowered. The click intent is attached only when one was supplied.
            views = new RemoteViews(context.getPackageName(),
                    ClockLayoutResolver.resolveLayout(widgetSize, elementList.getScaleType(), elementList.getAnchor(), downscaled));
            views.setImageViewBitmap(R.id.bkgImage, backgroundImage);
            views.setImageViewBitmap(R.id.clockImage, bitmap);
            if (openAppPendingIntent != null)
                views.setOnClickPendingIntent(R.id.clockImage,
                        openAppPendingIntent);
        }
        // The element list description becomes the caption that updateWidget sets as the content
        // description.
        return new WidgetRender(views, elementList.getDescription(context.getResources()));
    }

    private static int getKeyguardLayoutId(ElementList elementList) {
        final int layoutId;
        // The nine anchors map onto three keyguard layouts: top, center and bottom. Any other
        // value throws, and updateWidget's catch logs the error.
        switch (elementList.getAnchor()) {
            case TOP_LEFT:
            case TOP_RIGHT:
            case TOP_CENTER:
                layoutId = R.layout.widget_clock_keyguard_top;
                break;
            case CENTER:
            case CENTER_LEFT:
            case CENTER_RIGHT:
                layoutId = R.layout.widget_clock_keyguard_center;
                break;
            case BOTTOM_CENTER:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                layoutId = R.layout.widget_clock_keyguard_bottom;
                break;
            default:
                throw new RuntimeException("Unexpected anchor: " + elementList.getAnchor());
        }
        return layoutId;
    }

    private static WidgetScale correctDensity(int widthCells, int heightCells, final float density) {
        Log.d("MakeYourClock", "Correcting density for " + widthCells + "x" + heightCells + "x" + density);
        // The threshold applies to widthCells times heightCells times density squared. Above it,
        // the new density is solved so that this product equals the threshold.
        final float MAGIC_SIZE = 109885.44F;
        float originalBitmapCells = widthCells * density * heightCells * density;
        boolean downscaled = false;
        final float newDensity;
        if (originalBitmapCells > MAGIC_SIZE) {
            // For example, a 400 by 300 size at density 2 gives 480,000, which exceeds the
            // threshold. The new density is then sqrt(109885.44 / 400 / 300), about 0.957, and the
            // result is marked as downscaled.
            newDensity = (float) Math.sqrt(MAGIC_SIZE / widthCells / heightCells);
            Log.d("MakeYourClock", "Downscaling density to " + newDensity
                    + ", MAGIC_SIZE-bitmapCells=" + (MAGIC_SIZE - originalBitmapCells));
            downscaled = true;
        } else {
            newDensity = density;
            Log.d("MakeYourClock", "No downscale necessary");
        }
        return new WidgetScale(newDensity, downscaled);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each id is handled in its own try block, so a failure for one widget still lets the
        // remaining ids be cleaned up.
        for (int appWidgetId : appWidgetIds) {

            Log.d("MakeYourClock", "### removing widget with id " + appWidgetId);
            try {
                // The rebuilt intent has the same component, action and data URI as the one
                // scheduleUpdates registered. Intent matching ignores extras, so the cancel finds
                // that alarm even though the extra key differs.
                Intent intent = new Intent(context, getClass());
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.setData(Uri.withAppendedPath(Uri.parse("make_your_clock_widget://widget/id/"), String.valueOf(appWidgetId)));
                final PendingIntent updateIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(updateIntent);

                final AppPreferences appPreferences = new AppPreferences(context, appWidgetId);
                // The per-widget preferences are removed after the alarm is cancelled, so the
                // widget stops updating and loses its settings.
                appPreferences.delete();
            } catch (Throwable th) {
                Log.w("MakeYourClock", "Error deleting widget...", th);
            }
        }
        super.onDeleted(context, appWidgetIds);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MakeYourClock", "On Receive called. Intent=" + intent + ", Context=" + context);
        final String action = intent.getAction();

        final boolean forceRestart = intent.getBooleanExtra("force.restart", false);


        // The DELETED action is handled directly, without super.onReceive, so onDeleted runs once
        // per broadcast. A missing id is skipped.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // Scheduling starts when the update did not come from this class's own alarms, which
            // carry the make_your_clock_widget scheme, or when force.restart is set. This keeps a
            // firing alarm from rescheduling itself.
            final boolean startSchedule = !("make_your_clock_widget".equals(intent.getScheme())) || forceRestart;
            if (startSchedule) {
                Log.d("MakeYourClock", "Starting schedule...");
                if (intent != null && intent.getExtras() != null && intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) != null) {
                    final int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    for (int widgetId : appWidgetIds) {
                        scheduleUpdates(context, widgetId);
                    }
                }
            }
            // super.onReceive passes the update on to onUpdate with the ids from the intent.
            super.onReceive(context, intent);
        } else {
            super.onReceive(context, intent);
        }
    }


    private void scheduleUpdates(Context context, int appWidgetId) {
        try {
            // The intent is the same one that onDeleted rebuilds to cancel, and the widget id in
            // the data URI keeps one alarm per widget.
            Intent intent = new Intent(context, getClass());
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            intent.setData(Uri.withAppendedPath(Uri.parse("make_your_clock_widget://widget/id/"), String.valueOf(appWidgetId)));
            final PendingIntent updateIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final long delta = DateUtils.MINUTE_IN_MILLIS;
            // The next whole-minute boundary is computed here. For example, at 125,000 ms, integer
            // division by 60,000 gives 2, adding one gives 3, and the first alarm fires at 180,000
            // ms.
            final long currentTimeInMinutes = System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 1;
            final long newTime = currentTimeInMinutes * DateUtils.MINUTE_IN_MILLIS;
            // The alarm repeats every minute from that boundary. RTC alarms do not wake a sleeping
            // device, and scheduling with an equal PendingIntent replaces the earlier alarm.
            am.setRepeating(AlarmManager.RTC, newTime, delta, updateIntent);
        } catch (Throwable th) {
            // A scheduling failure is logged only by widget id; the exception itself is not
            // attached.
            Log.w("MakeYourClock", String.format("Error scheduling widget #%d" + "update ", appWidgetId));
        }
    }

    /**
     * Pairs the RemoteViews built by renderWidget with the caption that updateWidget sets as the
     * content description.
     */
    public static class WidgetRender {
        private final RemoteViews views;
        private final String caption;

        public WidgetRender(RemoteViews views, String caption) {
            this.views = views;
            this.caption = caption;
        }

        public RemoteViews getViews() {
            return views;
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * Carries the density used for rendering and whether correctDensity lowered it, which selects
     * the downscaled home layout.
     */
    public static class WidgetScale {
        private final float density;
        private boolean downscaled;

        public WidgetScale(float density, boolean downscaled) {
            this.density = density;
            this.downscaled = downscaled;
        }

        public float getDensity() {
            return density;
        }

        public boolean isDownscaled() {
            return downscaled;
        }
    }


}
