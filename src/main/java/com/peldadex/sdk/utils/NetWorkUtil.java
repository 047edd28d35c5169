/*
 * Reads the active network from ConnectivityManager on each call and keeps no state, to tell
 * whether a network is connected and what type it is.
 */
package com.peldadex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not yet connected counts as none, so -1 means either no
        // network or one still connecting.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
