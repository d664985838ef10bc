package com.lorrono.bignewsevents.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrono.bignewsevents.MyApplication;

/**
 * Network state of the device, read from the application context.
 */
public class NetworkUtils {

    /** Whether any network is connected. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only TYPE_WIFI counts; mobile and Ethernet give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.g_context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
