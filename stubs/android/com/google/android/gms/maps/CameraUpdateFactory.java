/*
 * Stand-in for Google Play services maps, which no registry here serves. Only the members the app
 * calls; a camera move to a position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
    /**
     * Works before MapsInitializer runs; the real factory throws then.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
