/*
 * Checks the 4x2 home screen widget end to end through its onReceive. An update draws the stored
 * design into the clockImage view and schedules a repeating minute alarm. A widget with no
 * settings shows the loading text, each click action gives its own intent, and deletion cancels
 * the alarm and clears the settings. The update helper binds the id and optionally stores a
 * one-rectangle design plus per-widget preferences. It then sends the update broadcast and returns
 * the views Robolectric holds for that id.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_4x2;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateService;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.element.RectangleElement;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x2;
import net.garvotec.android.makeyourclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(AlarmManager.class);

    /**
     * With a null clickAction nothing is stored, which leaves the widget unconfigured. Preferences
     * built with the id belong to that widget alone, while the design is shared in the "Editor"
     * store under "clock".
     */
    private View update(int id, String clickAction) {
        // Binding first makes the id known to the widget manager, so the update has a widget to
        // apply its views to.
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, ClockWidget_4x2.class));
        if (clickAction != null) {
            ElementList design = new ElementList();
            design.setWidgetSize(WidgetSize.SIZE_4X2);
            RectangleElement rectangle = new RectangleElement("rectangleElement");
            rectangle.setBounds(new Rect(0, 0, 100, 50));
            rectangle.setColor(Color.BLUE);
            design.getElements().add(rectangle);
            ElementStore.getInstance().openStore(context, "Editor").save("clock", design.toJson());
            AppPreferences prefs = new AppPreferences(context, id);
            prefs.setConfigured(true);
            prefs.setTemplateName("clock");
            prefs.setOnClickAction(clickAction);
        }
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        new ClockWidget_4x2().onReceive(context, update);
        return shadowOf(manager).getViewFor(id);
    }

    /**
     * Always uses widget 7 and reruns the update, so each action is stored fresh before the click.
     * Started services are cleared first so that one left from an earlier click is not mistaken
     * for this one. If no service starts, the next started activity is returned instead.
     */
    private Intent click(String clickAction) {
        // The id 7 matters below: the configure intent must carry it.
        ImageView clock = update(7, clickAction).findViewById(R.id.clockImage);
        shadowOf(context).clearStartedServices();
        clock.performClick();
        Intent service = shadowOf(context).getNextStartedService();
        return service != null ? service : shadowOf(context).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void updateRendersTheStoredDesignAndSchedulesTheMinuteAlarm() {
        ImageView clock = update(5, "configure").findViewById(R.id.clockImage);
        assertEquals(Color.BLUE, ((BitmapDrawable) clock.getDrawable()).getBitmap().getPixel(20, 20));
        // At density 2 a 4x2 widget (294x146 dp) is drawn at full size, not downscaled.
        assertEquals(588, ((BitmapDrawable) clock.getDrawable()).getBitmap().getWidth());
        // Worked numbers: 146 dp times 2 gives a height of 292 px, just as 294 dp gives a width of
        // 588 px.
        assertEquals(292, ((BitmapDrawable) clock.getDrawable()).getBitmap().getHeight());
        assertNotNull(clock.getContentDescription());
        // The alarm repeats every 60000 ms, which is one minute.
        assertEquals(60000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void unconfiguredWidgetShowsLoading() {
        // The unconfigured layout has the loading TextView as the first child of its root view
        // group.
        TextView loading = (TextView) ((ViewGroup) update(6, null)).getChildAt(0);
        assertEquals(context.getString(R.string.widget_loading), loading.getText().toString());
    }

    @Test
    public void clickActionsGiveTheirIntents() {
        // do_nothing still yields an intent, but one without a component.
        assertNull(click("do_nothing").getComponent());
        Intent weather = click("refresh_weather");
        assertEquals(WeatherUpdateService.class.getName(), weather.getComponent().getClassName());
        assertTrue(weather.getBooleanExtra("toast.when.refreshed", false));
        // In this setup, battery_usage ends at the 4x2 configure activity.
        assertEquals(ConfigureActivity_4x2.class.getName(), click("battery_usage").getComponent().getClassName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "alarms";
        info.activityInfo.name = "Alarms";
        // The show-alarms action resolves only once the package manager has an entry for it, so
        // one is registered before the click.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), info);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click("alarm_clock_configuration").getAction());
        AppPreferences prefs = new AppPreferences(context, 7);
        // start_app reads the package and activity names from widget 7's own preferences.
        prefs.setPackageName("some.app");
        prefs.setActivityName("some.app.Main");
        assertEquals(new ComponentName("some.app", "some.app.Main"), click("start_app").getComponent());
        Intent configure = click("configure");
        assertEquals(ConfigureActivity_4x2.class.getName(), configure.getComponent().getClassName());
        assertEquals(7, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void deleteCancelsTheAlarmAndClearsTheSettings() {
        // The update runs first so that there is a scheduled alarm and stored settings for the
        // deletion to remove.
        update(8, "configure");
        Intent delete = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        delete.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8);
        new ClockWidget_4x2().onReceive(context, delete);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // New AppPreferences objects are built here, so these checks read what the deletion left
        // in storage for id 8.
        assertFalse(new AppPreferences(context, 8).isConfigured());
        assertNull(new AppPreferences(context, 8).getTemplateName());
    }
}
