/*
 * Checks the catalogue's text elements: time, date, numbers in words and Roman numerals, the
 * battery level from a broadcast, the weather icon, and the list of offered codes. Elements come
 * from the catalogue built by ComponentCache. Each is cloned, given the application context, and
 * updated by the same provider object, which also acts as an ElementUpdater. Some tests render a
 * one-element 2x1 design with WidgetRenderer and read pixels back. Static values set on
 * MakeYourClockApp feed the battery and weather elements.
 */
package net.garvotec.android.apps.makeyourclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.data.battery.BatteryInfoUpdateService;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherIcon;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.widget.ComponentCache;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextElementsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same object serves as the element catalogue here and, after the cast in live, as the
     * updater that fills in display text.
     */
    private final ElementProvider components = ComponentCache.getComponents(context.getResources());

    /**
     * Returns a clone of the first catalogue element with a matching code, so setters called by
     * tests leave the cached catalogue unchanged. If no element matches, the test fails with the
     * code as the message.
     */
    private ChoiceElement pick(String code) throws Exception {
        for (EditorElement element : components.getElements()) {
            if (code.equals(element.getCode())) {
                return (ChoiceElement) element.clone();
            }
        }
        throw new AssertionError(code);
    }

    /**
     * The context must be set before update runs, since update computes the display text from
     * current data such as the time or the battery level.
     */
    private String live(ChoiceElement element) {
        element.setContext(context);
        ((ElementUpdater) components).update(element);
        return element.getDisplayText();
    }

    /** The element's text matches the pattern at the time before or after it was made. */
    private void assertShowsNow(String pattern, ChoiceElement element) {
        // Formatting before and after the update brackets the moment of the update. If a minute
        // boundary passes during the call, the text still matches one of the two.
        String before = new SimpleDateFormat(pattern).format(new Date());
        String shown = live(element);
        String after = new SimpleDateFormat(pattern).format(new Date());
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void timeIn24And12HoursWithAmPm() throws Exception {
        ChoiceElement time = pick("hh24mm");
        assertShowsNow("H:mm", time);
        // Changing the code on the same element switches it to the 12-hour form. The value chooses
        // how am/pm is appended: upper case here, lower case below.
        time.setCode("hh12mm");
        time.setValue("ampm.append.uc");
        assertShowsNow("h:mm a", time);
        time.setValue("ampm.append.lc");
        String shown = live(time);
        // Only the suffix is checked for the lower-case form, because the hour part is already
        // covered by the pattern above.
        assertTrue(shown, shown.endsWith(" am") || shown.endsWith(" pm"));
    }

    @Test
    public void dateInCustomPattern() throws Exception {
        ChoiceElement date = pick("custom_date_format");
        date.setValue("yyyy-MM-dd EEE");
        assertShowsNow("yyyy-MM-dd EEE", date);
    }

    @Test
    public void numbersInWordsAndRoman() throws Exception {
        // battery_capacity reads this level; 42 in lower-case percent words gives "forty-two
        // percent".
        MakeYourClockApp.setBatteryLevel(42);
        ChoiceElement level = pick("battery_capacity");
        level.setNumberRepresentation(NumberRepresentation.PERCENT_WORD_LOWERCASE);
        assertEquals("forty-two percent", live(level));
        ChoiceElement year = pick("year_full");
        year.setNumberRepresentation(NumberRepresentation.ROMAN_NUMBER);
        // The current year is assumed to lie between 2000 and 2999, so its Roman form is MM
        // followed by at least one more numeral.
        assertTrue(live(year).matches("MM[CDXLVI]+"));
        // Worked examples: 1994 is M + CM + XC + IV, and 2026 in words has a hyphen between tens
        // and units.
        assertEquals("MCMXCIV", NumberRepresentation.ROMAN_NUMBER.format(1994));
        assertEquals("two thousand twenty-six", NumberRepresentation.WORDS_LOWER_CASE.format(2026));
    }

    @Test
    public void deliveredBatteryLevelIsDrawn() throws Exception {
        // The service must be running before the broadcast is sent, so that the level 57 reaches
        // the app.
        Robolectric.buildService(BatteryInfoUpdateService.class).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        // Broadcast delivery is queued on the main looper, so the looper must be idled before the
        // level is read.
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceElement level = pick("battery_capacity");
        // The bounds start empty at (10,10). Rendering grows them to fit the text, which the size
        // check below relies on.
        level.setBounds(new Rect(10, 10, 10, 10));
        ElementList design = new ElementList();
        design.setWidgetSize(WidgetSize.SIZE_2X1);
        design.getElements().add(level);
        // The element is never passed to live, so the "57%" checked next must be set by rendering
        // itself.
        Bitmap bitmap = WidgetRenderer.render(1f, null, design, context,
                new WidgetRenderer.RenderOptions(false)).getBitmap();
        assertEquals("57%", level.getDisplayText());
        Rect bounds = level.getBounds();
        assertTrue(bounds.width() > 20 && bounds.height() > 20);
        // Counts white pixels inside the grown bounds. More than 20 means the text was actually
        // painted, not just measured.
        int painted = 0;
        for (int x = bounds.left; x < bounds.right; x++) {
            for (int y = bounds.top; y < bounds.bottom; y++) {
                painted += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(painted > 20);
    }

    @Test
    public void weatherIconShowsTodaysIcon() throws Exception {
        // Day 1's icon is set to RAIN and the icons provider is cleared before rendering, so the
        // sampled pixel depends on these settings.
        MakeYourClockApp.setDay1Icon(WeatherIcon.RAIN);
        MakeYourClockApp.setIconsProvider(null);
        ElementList design = new ElementList();
        design.setWidgetSize(WidgetSize.SIZE_2X1);
        // Adds a clone of every catalogue element with the weather_icon code, not just the first
        // one.
        for (EditorElement element : components.getElements()) {
            if ("weather_icon".equals(element.getCode())) {
                design.getElements().add((EditorElement) element.clone());
            }
        }
        Bitmap bitmap = WidgetRenderer.render(1f, null, design, context,
                new WidgetRenderer.RenderOptions(false)).getBitmap();
        assertEquals(0xFF1E6FC0, bitmap.getPixel(30, 30));
    }

    @Test
    public void catalogueOffersTheDescribedCodes() {
        List<String> codes = new ArrayList<String>();
        for (EditorElement element : components.getElements()) {
            codes.add(element.getCode());
        }
        // Every code in this list must be in the catalogue; extra codes in the catalogue are
        // allowed.
        for (String code : Arrays.asList("space_sd_card", "space_sd_card_pie", "sd_card_space_hor_line",
                "sd_card_space_vert_line", "space_sd_card_pct", "sd_card_free_space", "space_internal_memory",
                "space_internal_memory_pie", "space_internal_hor_line", "space_internal_vert_line",
                "space_internal_memory_pct", "space_internal_memory_free_space", "carrier_name", "wifi_ssid",
                "locale_variable", "lineElement", "rectangleElement", "circleElement", "battery_capacity",
                "battery_voltage", "battery_temperature", "battery_circle", "battery_pie_chart", "battery_vert_rect",
                "battery_hor_rect", "hh24mm", "hour12", "hour.circle", "hour.pie.chart", "minute", "minute.circle",
                "minute.pie.chart", "am_pm", "year_full", "month_number", "month_text", "short_month", "day",
                "week_day_full", "short_weekday", "long_date", "medium_date", "short_date", "custom_date_format",
                "work_week_number", "next.alarm.time", "free_text", "weather_forecast_today", "weather_city",
                "weather_forecast_min_temperature", "weather_current_temperature",
                "weather_forecast_max_temperature", "weather_last_update_info", "weather_icon")) {
            assertTrue(code, codes.contains(code));
        }
    }
}
