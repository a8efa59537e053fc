/*
 * Registers the clock and calendar text elements and renders each one's current text. The
 * constructor adds the choices with their categories. update passes a new ClockTextFormatter to
 * every ContextAware element. That formatter is then called with the element, a string conversion
 * and a number representation. It reads the current time on every call and picks the text by the
 * element's code, so each render shows the moment it is drawn.
 */
package net.garvotec.android.apps.makeyourclock.provider.font;

import android.content.res.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.makeyourclock.R;

/**
 * The clock and calendar texts: time, its parts, dates, next alarm and free text.
 */
public class FontComponents extends ElementProvider implements ElementUpdater {

    /**
     * Each code registered here is a key that ClockTextFormatter.text switches on, so a new
     * element needs a matching branch there.
     */
    public FontComponents(Resources resources) {
        addElement(resources, "hh24mm", R.string.wc_hour_minute_description, R.string.wc_hour_minute_description, ValueKind.NUMBER, null, ElementCategory.CLOCK);
        addElement(resources, "hour12", R.string.wc_hour_of_the_day_description, R.string.wc_hour_of_the_day_description, ValueKind.NUMBER, null, ElementCategory.CLOCK);
        // Minute alone is registered with NumberRepresentation.NUMBER_LEADING_ZERO rather than
        // null as its representation.
        addFormattedElement(resources, "minute", R.string.wc_minute_of_the_day_description, R.string.wc_minute_of_the_day_description, ValueKind.NUMBER, null, NumberRepresentation.NUMBER_LEADING_ZERO, null, ElementCategory.CLOCK);
        addElement(resources, "am_pm", R.string.wc_am_pm_description, R.string.wc_am_pm_description, ValueKind.STRING, null, ElementCategory.CLOCK);
        addElement(resources, "next.alarm.time", R.string.wc_next_alarm, R.string.wc_next_alarm, ValueKind.STRING, null, ElementCategory.CLOCK);
        addElement(resources, "year_full", R.string.wc_year_description, R.string.wc_year_description, ValueKind.NUMBER, null, ElementCategory.CALENDAR);
        addElement(resources, "month_number", R.string.wc_month_number_description, R.string.wc_month_number_description, ValueKind.NUMBER, null, ElementCategory.CALENDAR);
        addElement(resources, "month_text", R.string.wc_month_description, R.string.wc_month_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "short_month", R.string.wc_month_short_description, R.string.wc_month_short_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "day", R.string.wc_day_of_the_month_description, R.string.wc_day_of_the_month_description, ValueKind.NUMBER, null, ElementCategory.CALENDAR);
        addElement(resources, "week_day_full", R.string.wc_week_day_full_description, R.string.wc_week_day_full_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "short_weekday", R.string.wc_week_day_short_description, R.string.wc_week_day_short_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "long_date", R.string.wc_long_date_description, R.string.wc_long_date_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "medium_date", R.string.wc_medium_date_description, R.string.wc_medium_date_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "short_date", R.string.wc_short_date_description, R.string.wc_short_date_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        // custom_date_format takes its SimpleDateFormat pattern from the element's value; the
        // formatter falls back to the pattern text itself when the pattern is not valid.
        addElement(resources, "custom_date_format", R.string.wc_custom_date_description, R.string.wc_custom_date_description, ValueKind.STRING, null, ElementCategory.CALENDAR);
        addElement(resources, "work_week_number", R.string.wc_work_week_description, R.string.wc_work_week_description, ValueKind.NUMBER, null, ElementCategory.CALENDAR);
        addElement(resources, "free_text", R.string.wc_free_text, R.string.wc_free_text, ValueKind.STRING, null, ElementCategory.OTHER);
    }

    /**
     * Each call builds its own formatter, so nothing is shared between elements; elements that are
     * not ContextAware are left unchanged.
     */
    @Override
    public void update(EditorElement element) {
        if (element instanceof ContextAware) {
            ((ContextAware) element).applyHandlers(new ClockTextFormatter());
        }
    }

    /**
     * Turns an element's code into the current time or date text, formatting numbers through the
     * given representation and then the whole text through the string conversion.
     */
    private static class ClockTextFormatter extends ElementList.TextFormatter {
        @Override
        public String text(ChoiceElement element, StringConversion stringConversion, NumberRepresentation numberRepresentation) {
            final String code = element.getCode();
            final Calendar now = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, so both midnight and noon read 0; they are mapped to 12,
            // e.g. 00:30 and 12:30 both give hour 12.
            final int hour12 = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
            // The marker is always the fixed text AM or PM and does not come from the locale.
            final String amPm = now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
            String result;
            // Hours go through format, minutes through formatHour and the colon through transform,
            // so a representation can render digits and separator its own way; at 14:05, hh24mm
            // builds format(14) + transform(":") + formatHour(5).
            if (code.equals("hh24mm") || code.equals("hh12mm")) {
                final boolean h24 = code.equals("hh24mm");
                result = numberRepresentation.format(h24 ? now.get(Calendar.HOUR_OF_DAY) : hour12)
                        + numberRepresentation.transform(":")
                        + numberRepresentation.formatHour(now.get(Calendar.MINUTE));
                // The suffix is added only to the 12-hour form and is chosen by the element's
                // value: ampm.append.lc appends " pm" at 14:05, ampm.append.uc appends " PM", and
                // any other value appends nothing.
                if (!h24 && "ampm.append.lc".equals(element.getValue())) {
                    result += " " + amPm.toLowerCase();
                } else if (!h24 && "ampm.append.uc".equals(element.getValue())) {
                    result += " " + amPm;
                }
            } else if (code.equals("hour12")) {
                result = numberRepresentation.format(hour12);
            } else if (code.equals("hour24")) {
                result = numberRepresentation.format(now.get(Calendar.HOUR_OF_DAY));
            } else if (code.equals("minute")) {
                result = numberRepresentation.formatHour(now.get(Calendar.MINUTE));
            } else if (code.equals("am_pm")) {
                result = amPm;
            } else if (code.equals("next.alarm.time")) {
                // The alarm text comes straight from the app and skips the number representation;
                // only the string conversion below is applied to it.
                result = MakeYourClockApp.getNextAlarmText();
            } else if (code.equals("year_full")) {
                result = numberRepresentation.format(now.get(Calendar.YEAR));
            } else if (code.equals("month_number")) {
                // Calendar.MONTH counts from 0, so March, held as 2, is shown as 3.
                result = numberRepresentation.format(now.get(Calendar.MONTH) + 1);
            } else if (code.equals("day")) {
                result = numberRepresentation.format(now.get(Calendar.DAY_OF_MONTH));
            } else if (code.equals("work_week_number")) {
                // WEEK_OF_YEAR follows the default locale's first day of the week and minimal
                // days, so the number near the turn of the year can differ between locales.
                result = numberRepresentation.format(now.get(Calendar.WEEK_OF_YEAR));
            } else if (code.equals("month_text")) {
                // These patterns use the default locale: MMMM gives the full month name, MMM the
                // short one, EEEE the full weekday and EEE the short weekday.
                result = new SimpleDateFormat("MMMM").format(now.getTime());
            } else if (code.equals("short_month")) {
                result = new SimpleDateFormat("MMM").format(now.getTime());
            } else if (code.equals("week_day_full")) {
                result = new SimpleDateFormat("EEEE").format(now.getTime());
            } else if (code.equals("short_weekday")) {
                result = new SimpleDateFormat("EEE").format(now.getTime());
            } else if (code.equals("long_date")) {
                // Long, medium and short dates use the default locale's own date styles, so field
                // order and separators vary by locale.
                result = DateFormat.getDateInstance(DateFormat.LONG).format(now.getTime());
            } else if (code.equals("medium_date")) {
                result = DateFormat.getDateInstance(DateFormat.MEDIUM).format(now.getTime());
            } else if (code.equals("short_date")) {
                result = DateFormat.getDateInstance(DateFormat.SHORT).format(now.getTime());
            } else if (code.equals("custom_date_format") && element.getValue() != null) {
                try {
                    // A new formatter is built from the user's pattern on every call; an invalid
                    // pattern makes the constructor throw IllegalArgumentException.
                    result = new SimpleDateFormat(element.getValue()).format(now.getTime());
                } catch (IllegalArgumentException e) {
                    // On a bad pattern the element shows the pattern text as typed instead of a
                    // date.
                    result = element.getValue();
                }
            } else {
                // Codes this formatter does not handle return null directly, without passing
                // through the string conversion.
                return null;
            }
            // Every text built above goes through the chosen string conversion last, after any
            // number formatting.
            return stringConversion.convert(result);
        }
    }
}
