/*
 * Lists the categories that elements are grouped under, each holding an icon drawable and a name
 * string resource. Through IndexedIdentifiable it hands out those resource ids themselves rather
 * than positions: getId yields the icon id and getIndex yields the name id.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.activity.actions.IndexedIdentifiable;
import net.garvotec.android.makeyourclock.R;

public enum ElementCategory implements Comparable<ElementCategory>, IndexedIdentifiable {
    CLOCK(R.drawable.element_category_clock, R.string.element_category_clock),
    CALENDAR(R.drawable.element_category_calendar, R.string.element_category_calendar),
    SHAPE(R.drawable.element_category_shapes, R.string.element_category_shape),
    WEATHER(R.drawable.element_category_weather, R.string.element_category_weather),
    BATTERY(R.drawable.element_category_battery, R.string.element_category_battery),
    MEMORY(R.drawable.element_category_memory, R.string.element_category_memory),
    OTHER(R.drawable.element_category_other, R.string.element_category_other),
    PHONE_STATE(R.drawable.element_category_phone_state, R.string.element_category_phone_state),
    PLUGINS(R.drawable.element_category_plugins, R.string.element_category_plugins);

    ElementCategory(final int iconRes, final int nameRes) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    private int iconRes;
    private int nameRes;

    public int getNameRes() {
        return nameRes;
    }

    /**
     * The id is the icon drawable resource. The nine constants shown each use a different
     * drawable.
     */
    @Override
    public int getId() {
        return iconRes;
    }

    /**
     * This is not the enum ordinal. It is the same name string resource that getNameRes returns.
     */
    @Override
    public int getIndex() {
        return getNameRes();
    }
}
