/*
 * Maps a string to its counterpart across two parallel string-array resources. The index where the
 * key array matches selects the entry in the value array.
 */
package net.garvotec.android.commons.util;

import android.content.res.Resources;

public class ArrayLookup {

    public static CharSequence lookupArrayValue(final String lookupValue,
                                                final Resources resources,
                                                final int keyResourceId,
                                                final int valueResourceId) {
        if (lookupValue != null) {
            String[] keys = resources.getStringArray(keyResourceId);
            String[] values = resources.getStringArray(valueResourceId);

            for (int i = 0; i < keys.length; i++) {
                // The first matching key wins. A null lookup value, or no match at all, falls
                // through to the empty result.
                if (keys[i].equals(lookupValue)) {
                    return values[i];
                }
            }
        }
        return "";
    }
}
