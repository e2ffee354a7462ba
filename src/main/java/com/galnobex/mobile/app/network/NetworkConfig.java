package com.galnobex.mobile.app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnobex.mobile.app.network.probe.NetworkProbe;

/**
 * Utility class for exposing network settings statically
 */
public final class NetworkConfig {

    public static boolean retryEnabled = true;

    public static boolean enabled = false;

    public static int timeoutMillis = 20000;

    private static NetworkProbe checker;

    /**
     * Returns whether the active network of the given context is connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
