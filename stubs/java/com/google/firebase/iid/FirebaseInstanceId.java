// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 17, not served by Maven
// Central for the support library): a random token made once per install and kept in the app's
// shared preferences. Nothing is registered anywhere.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = application().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String stored = preferences.getString("token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            preferences.edit().putString("token", stored).apply();
        }
        final String token = stored;
        // The task is already complete when it is returned, whereas the library's task completes
        // only after the token has been fetched.
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * The real library reaches the application through FirebaseApp, which its own content provider
     * starts; this stand-in asks the process for its application.
     */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application in this process", e);
        }
    }
}
