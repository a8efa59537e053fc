/*
 * Stand-in for Google Play services maps, which no registry here serves. Only the members the app
 * calls; there is nothing to initialise.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        // Always success; the real call can report failure.
        return 0;
    }
}
