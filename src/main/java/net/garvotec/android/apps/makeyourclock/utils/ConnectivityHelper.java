/*
 * Reports whether the device has a connected active network, asking the system ConnectivityManager
 * on every call.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    public static boolean isConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
