/*
 * Lists the kinds of element the editor can place, each mapped to the drawable used as its icon.
 * ValueKind points at four of them.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.makeyourclock.R;

public enum ElementType {
    PIE_CHART(R.drawable.element_type_pie_chart),
    CIRCLE_PERCENT(R.drawable.element_type_circle_percent),
    CIRCLE(R.drawable.element_type_circle),
    RECTANGLE(R.drawable.element_type_rectangle),
    HORIZONTAL_LINE(R.drawable.element_type_horizontal_line),
    VERTICAL_LINE(R.drawable.element_type_vertical_line),
    VERTICAL_PERCENT_BAR(R.drawable.element_type_vertical_percent),
    HORIZONTAL_PERCENT_BAR(R.drawable.element_type_horizontal_percent),
    TEXT(R.drawable.element_type_text),
    NUMBER(R.drawable.element_type_number),
    NUMBER_TEXT(R.drawable.element_type_number_text),
    /**
     * WEATHER_ICON and CLOCK reuse category drawables, so they share an icon with the WEATHER and
     * CLOCK entries of ElementCategory.
     */
    WEATHER_ICON(R.drawable.element_category_weather),
    OTHER(R.drawable.element_type_other),
    CLOCK(R.drawable.element_category_clock);

    private int iconRes;

    ElementType(final int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
