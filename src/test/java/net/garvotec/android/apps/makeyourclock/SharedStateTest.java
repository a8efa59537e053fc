/*
 * Exercises state shared across the app: the static weather update schedule in MakeYourClockApp,
 * with its retry back-off and staleness check, and AppPreferences, whose global and per-widget
 * instances keep settings apart so deleting one widget's set leaves the rest.
 */
package net.garvotec.android.apps.makeyourclock;

import android.content.Context;

import java.util.Arrays;

import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.makeyourclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedStateTest {

    @Test
    public void weatherRetriesBackOffUpToTheIntervalAndSuccessResetsThem() {
        // The 12-minute interval caps the retry delays below; markUpdated then leaves an update
        // neither due nor stale.
        MakeYourClockApp.setUpdateIntervalMinutes(12);
        MakeYourClockApp.setStaleThresholdMinutes(60);
        MakeYourClockApp.markUpdated();
        assertFalse(MakeYourClockApp.isUpdateNeeded());
        assertFalse(MakeYourClockApp.isStale());

        // Each retry doubles the delay from 5 minutes, capped at the interval and measured from
        // the last attempt: 5, then 10, then 20 cut to 12.
        MakeYourClockApp.scheduleRetry();
        assertEquals(MakeYourClockApp.getLastAttemptTime() + 5 * 60000L, MakeYourClockApp.getNextUpdateTime());
        MakeYourClockApp.scheduleRetry();
        assertEquals(MakeYourClockApp.getLastAttemptTime() + 10 * 60000L, MakeYourClockApp.getNextUpdateTime());
        MakeYourClockApp.scheduleRetry();
        assertEquals(MakeYourClockApp.getLastAttemptTime() + 12 * 60000L, MakeYourClockApp.getNextUpdateTime());
        assertEquals(3, MakeYourClockApp.getRetryCount());

        // "disable loading" stores 9999999999 minutes: no overflow into the past
        MakeYourClockApp.setUpdateIntervalMinutes(9999999999L);
        // A success clears the retry count and schedules from the huge interval, so the next
        // update lands more than a year ahead.
        MakeYourClockApp.markUpdated();
        assertEquals(0, MakeYourClockApp.getRetryCount());
        assertFalse(MakeYourClockApp.isUpdateNeeded());
        assertTrue(MakeYourClockApp.getNextUpdateTime() > System.currentTimeMillis() + 365L * 86400000L);

        // A negative threshold makes any age count as stale.
        MakeYourClockApp.setStaleThresholdMinutes(-1);
        assertTrue(MakeYourClockApp.isStale());
    }

    @Test
    public void widgetSettingsAreKeptPerWidgetAndDeletedAlone() {
        final Context context = RuntimeEnvironment.getApplication();
        final AppPreferences global = new AppPreferences(context);
        // Ids 7 and 8 give separate per-widget sets; the one-argument constructor gives the global
        // set.
        final AppPreferences widget7 = new AppPreferences(context, 7);
        final AppPreferences widget8 = new AppPreferences(context, 8);
        // Before anything is stored, the click action already holds one of the declared entry
        // values.
        assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.on_click_action_entry_values))
                .contains(widget7.getOnClickAction()));

        global.setLocationName("Prague");
        widget7.setTemplateName("seven");
        widget8.setTemplateName("eight");
        widget7.setConfigured(true);
        // Deleting widget 7 must clear its template and configured flag while widget 8's template
        // and the global location survive.
        widget7.delete();

        assertNull(widget7.getTemplateName());
        assertFalse(new AppPreferences(context, 7).isConfigured());
        assertEquals("eight", new AppPreferences(context, 8).getTemplateName());
        assertEquals("Prague", new AppPreferences(context).getLocationName());
    }
}
