/*
 * Sets up app-wide services when the process starts: Crashlytics through Fabric, an empty
 * StrictMode VM policy, a private SharedPreferences handle and the Google Analytics instance.
 * Activities cast the application context to this class to reach the preferences, the connectivity
 * check and a shared analytics tracker. The tracker is created on first request from the analytics
 * instance stored in onCreate.
 */
package com.galnobex.mobile.app.application;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.image.LocaleHelper;

public class ApplicationUtility extends Application {
    /**
     * Static so the analytics instance and tracker are shared by every caller in the process;
     * onCreate fills analytics before any activity asks for a tracker.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    SharedPreferences preferences;
    String prefsName;

    @Override
    protected void attachBaseContext(Context base) {
        // The fixed code "en" is passed here, not a stored preference.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, "en"));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting counts as
        // available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Synchronized so that concurrent first calls create only one tracker, which later calls
     * reuse.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.app_tracker);
        }

        return tracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // A builder with no detections enabled yields a VM policy that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        analytics = GoogleAnalytics.getInstance(this);

    }


}
