package com.galnobex.mobile.app.network;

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
     * Returns exactly what com.d.a.a_2.b() returns; the ternary adds no other outcome.
     */
    public static boolean isOnline() {
        return com.d.a.a_2.b() ? true : false;
    }
}
