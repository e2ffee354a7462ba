// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics 2.9, not served by Maven Central):
// records every uncaught exception in the log, where the real kit would store a crash report to
// upload; then hands the exception on to the handler that was there before.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    private static final String TAG = "CrashlyticsCore";

    @Override
    protected Void doInBackground() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crashlytics is handling uncaught exception from thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        return null;
    }
}
