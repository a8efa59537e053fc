/*
 * Lists the location sources, each tied to the string resource that summarises it. AppPreferences
 * stores the constant's name, so renaming one breaks stored settings.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import net.garvotec.android.makeyourclock.R;

/**
 * Where the weather's location comes from. The summary takes the location name and the
 * coordinates.
 */
public enum LocationSource {
    ACTUAL_POSITION(R.string.location_source_actual_position_summary),
    GOOGLE_SEARCH(R.string.location_source_google_search_summary),
    FIXED_POSITION(R.string.location_source_fixed_position_summary);

    private final int summaryResId;

    LocationSource(int summaryResId) {
        this.summaryResId = summaryResId;
    }

    public int getSummaryResId() {
        return summaryResId;
    }
}
