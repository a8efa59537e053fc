/*
 * Registers the memory, phone-state and plugin elements and keeps their values current. Memory use
 * appears both as shapes (circle, pie, horizontal and vertical bars), whose percent
 * MemoryPercentListener sets, and as texts, which DeviceTextFormatter renders. Both handlers read
 * their figures from MakeYourClockApp on each call. update hands a new formatter and listener to
 * every ContextAware element. The codes registered in the constructor are the keys both handlers
 * switch on, so a new element needs matching branches there.
 */
package net.garvotec.android.apps.makeyourclock.provider.shadow;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.format.Formatter;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.element.PercentBarHorizontalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentBarVerticalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.makeyourclock.R;

/**
 * The device state: free space of the SD card and the internal memory (shapes and texts), carrier,
 * Wi-Fi network and locale variables.
 */
public class ShadowComponents extends ElementProvider implements ElementUpdater {

    public ShadowComponents(Resources resources) {
        addCircleElement(resources, ElementCategory.MEMORY, "space_sd_card", R.string.space_sd_card_circle);
        addPieChartElement(resources, ElementCategory.MEMORY, "space_sd_card_pie", R.string.space_sd_card_pie);
        // Horizontal bars start at 60 by 15 and vertical ones at 15 by 60, the same size turned on
        // its side.
        addBar(resources, new PercentBarHorizontalElement(), "sd_card_space_hor_line", R.string.space_sd_card_horizontal_line, 60, 15);
        addBar(resources, new PercentBarVerticalElement(), "sd_card_space_vert_line", R.string.space_sd_card_vertical_line, 15, 60);
        // The percent texts are registered with NumberRepresentation.PERCENT as their
        // representation.
        addFormattedElement(resources, "space_sd_card_pct", R.string.space_sd_card_pct, R.string.space_sd_card_pct, ValueKind.NUMBER, null, NumberRepresentation.PERCENT, null, ElementCategory.MEMORY);
        addElement(resources, "sd_card_free_space", R.string.space_sd_card_free_space_value, R.string.space_sd_card_free_space_value, ValueKind.STRING, null, ElementCategory.MEMORY);
        addCircleElement(resources, ElementCategory.MEMORY, "space_internal_memory", R.string.space_internal_memory_circle);
        addPieChartElement(resources, ElementCategory.MEMORY, "space_internal_memory_pie", R.string.space_internal_memory_pie);
        addBar(resources, new PercentBarHorizontalElement(), "space_internal_hor_line", R.string.space_internal_memory_horizontal_line, 60, 15);
        addBar(resources, new PercentBarVerticalElement(), "space_internal_vert_line", R.string.space_internal_memory_vertical_line, 15, 60);
        addFormattedElement(resources, "space_internal_memory_pct", R.string.space_internal_memory_pct, R.string.space_internal_memory_pct, ValueKind.NUMBER, null, NumberRepresentation.PERCENT, null, ElementCategory.MEMORY);
        addElement(resources, "space_internal_memory_free_space", R.string.space_internal_memory_free_space_value, R.string.space_internal_memory_free_space_value, ValueKind.STRING, null, ElementCategory.MEMORY);
        addElement(resources, "carrier_name", R.string.carrier_name, R.string.carrier_name, ValueKind.STRING, null, ElementCategory.PHONE_STATE);
        addElement(resources, "wifi_ssid", R.string.wifi_ssid, R.string.wifi_ssid, ValueKind.STRING, null, ElementCategory.PHONE_STATE);
        addElement(resources, "locale_variable", R.string.locale_variable, R.string.locale_variable, ValueKind.STRING, null, ElementCategory.PLUGINS);
    }

    /**
     * Builds a bar by hand instead of through an add helper. It always goes under MEMORY whatever
     * the caller passes. It gets its code and its meaning text from the resource, bounds of width
     * by height from the origin, and is appended to the provider's element list.
     */
    private void addBar(Resources resources, PercentElement bar, String code, int name, int width, int height) {
        bar.setParent(ElementCategory.MEMORY);
        bar.setCode(code);
        bar.setElementMeaning(resources.getString(name));
        bar.setBounds(new Rect(0, 0, width, height));
        getElements().add(bar);
    }

    @Override
    public void update(EditorElement element) {
        // Both handlers are new for each call; the listener acts only on PercentElement instances
        // and the formatter only on the text codes it knows.
        if (element instanceof ContextAware) {
            ((ContextAware) element).applyHandlers(new DeviceTextFormatter(), new MemoryPercentListener());
        }
    }

    private static class DeviceTextFormatter extends ElementList.TextFormatter {
        @Override
        public String text(ChoiceElement element, StringConversion stringConversion, NumberRepresentation numberRepresentation) {
            final String code = element.getCode();
            String result;
            if (code.equals("space_sd_card_pct")) {
                // The percent codes return early without the string conversion; the cast to int
                // drops any fraction, so 73.9 would show as 73.
                return numberRepresentation.format((int) MakeYourClockApp.getSdCardPercent());
            } else if (code.equals("space_internal_memory_pct")) {
                return numberRepresentation.format((int) MakeYourClockApp.getInternalMemoryPercent());
            } else if (code.equals("sd_card_free_space")) {
                // The platform Formatter turns the free byte count into a short readable size for
                // the element's context, such as 1.2 GB.
                result = Formatter.formatShortFileSize(element.getContext(), MakeYourClockApp.getSdCardFreeSpace());
            } else if (code.equals("space_internal_memory_free_space")) {
                result = Formatter.formatShortFileSize(element.getContext(), MakeYourClockApp.getInternalMemoryFreeSpace());
            } else if (code.equals("carrier_name")) {
                // Carrier and Wi-Fi names are cut to the length given in the element's value, if
                // one is set.
                result = limit(element, MakeYourClockApp.getCarrierName());
            } else if (code.equals("wifi_ssid")) {
                result = limit(element, MakeYourClockApp.getWifiName());
            } else if (code.equals("locale_variable")) {
                // The value is shown with a leading percent sign, so the value abc gives %abc;
                // with no value the text is empty.
                result = element.getValue() == null ? "" : "%" + element.getValue();
            } else {
                return null;
            }
            return stringConversion.convert(result);
        }

        /**
         * Cuts the text to the element's maximum length, if it has one.
         */
        private String limit(ChoiceElement element, String text) {
            // The element's value is read as the maximum length: with value 5, MyNetwork becomes
            // MyNet. A null text or value, or a text within the limit, is returned unchanged.
            if (text != null && element.getValue() != null && text.length() > Integer.parseInt(element.getValue())) {
                return text.substring(0, Integer.parseInt(element.getValue()));
            }
            return text;
        }
    }

    /**
     * Sets the percent on the memory shapes at each update, choosing SD card or internal memory by
     * the same codes the constructor registered; any other PercentElement is left as it is.
     */
    private static class MemoryPercentListener implements ElementList.ElementCallback {
        @Override
        public void update(EditorElement element) {
            if (element instanceof PercentElement) {
                final String code = element.getCode();
                if (code.equals("space_sd_card") || code.equals("space_sd_card_pie")
                        || code.equals("sd_card_space_hor_line") || code.equals("sd_card_space_vert_line")) {
                    ((PercentElement) element).setPercent((int) MakeYourClockApp.getSdCardPercent());
                } else if (code.equals("space_internal_memory") || code.equals("space_internal_memory_pie")
                        || code.equals("space_internal_hor_line") || code.equals("space_internal_vert_line")) {
                    ((PercentElement) element).setPercent((int) MakeYourClockApp.getInternalMemoryPercent());
                }
            }
        }
    }
}
