/*
 * Stand-in for Google Play services maps, which no registry here serves. Only the members the app
 * calls; called with the view's map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
