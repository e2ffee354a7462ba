// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, whose
// implementation is not served by Maven Central): keeps the tracker's parameters and records each
// hit, merged with them, in the log (tag GAv4) instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(this.params);
        hit.putAll(params);
        Log.i("GAv4", "Hit recorded: " + hit);
    }
}
