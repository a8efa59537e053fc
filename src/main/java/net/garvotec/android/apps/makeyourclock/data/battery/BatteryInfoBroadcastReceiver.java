/*
 * Turns battery change broadcasts into values published through MakeYourClockApp's static setters:
 * level, health text, voltage text and temperature. When the battery counter preference is on, the
 * broadcast level is replaced by a number read from the sysfs charge_counter file. Any problem
 * with that file switches the preference off and stores an error message, so later broadcasts fall
 * back to the broadcast level. Any other exception is logged and nothing further is published for
 * that broadcast.
 */
package net.garvotec.android.apps.makeyourclock.data.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.makeyourclock.R;

public class BatteryInfoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

                // Missing extras default to 0; the level is used as sent and is not scaled.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                AppPreferences appPreferences = new AppPreferences(context);

                if (appPreferences.isBatteryCounterEnabled()) {

                    // The first line of the counter file is read as a percentage that replaces the
                    // broadcast level; the file is closed on every path.
                    try (FileReader fr = new FileReader("/sys/class/power_supply/battery/charge_counter");
                         BufferedReader br = new BufferedReader(fr)) {
                        // An empty file makes readLine return null, which fails parsing and lands
                        // in the "Unknown reason." branch.
                        int counterValue = Integer.valueOf(br.readLine());

                        // Values above 115 are rejected and the broadcast level is kept; 101 to
                        // 115 are clamped to 100, so 108 gives 100, 57 gives 57, 120 gives an
                        // error.
                        if (counterValue > 115) {
                            reportError(appPreferences, "charge_counter is too big to be actual charge");
                        } else {
                            if (counterValue <= 100) {
                                level = counterValue;
                            } else {
                                level = 100;
                            }
                            // Stays enabled after a successful read; only reportError turns the
                            // counter off.
                            appPreferences.setBatteryCounterEnabled(true);
                        }

                    } catch (FileNotFoundException e) {
                        reportError(appPreferences, "charge_counter file doesn't exist");
                    } catch (IOException e) {
                        reportError(appPreferences, "Error reading charge_counter file");
                    } catch (Exception e) {
                        reportError(appPreferences, "Unknown reason.");
                    }
                }

                MakeYourClockApp.setBatteryLevel(level);

                Resources res = context.getResources();
                MakeYourClockApp.setBatteryHealth(healthText(res, health));
                // Voltage comes in millivolts, so 4123 becomes "4.123" and then "4.123V"; the text
                // is cut to at most five characters before the unit is added.
                String voltageShortened = Float.toString(((float) voltage) / 1000);
                MakeYourClockApp.setBatteryVoltage(voltageShortened.substring(0,
                        Math.min(5, voltageShortened.length())) + "V");
                // Passed on raw, in the tenths of a degree Celsius that BatteryManager reports.
                MakeYourClockApp.setBatteryTemperature(temperature);
            }
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error occurred while receiving BatteryInfoBroadcastReceiver", e);
        }
    }

    private String healthText(Resources res, int health) {
        // Health codes not listed here, including the 0 default for a missing extra, fall through
        // to the unknown text.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return res.getString(R.string.battery_status_dead);
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return res.getString(R.string.battery_status_good);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return res.getString(R.string.battery_status_overheat);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return res.getString(R.string.battery_status_over_voltage);
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                return res.getString(R.string.battery_status_unknown);
        }
        return res.getString(R.string.battery_status_unknown);
    }

    /**
     * Disables the counter preference so the sysfs read is not tried again until it is re-enabled,
     * and keeps the message for display.
     */
    private void reportError(AppPreferences appPreferences, String errorMsg) {
        appPreferences.setBatteryCounterEnabled(false);
        appPreferences.setBatteryError(errorMsg);
    }
}
