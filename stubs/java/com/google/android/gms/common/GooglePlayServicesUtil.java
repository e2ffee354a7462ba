// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (play-services-base): the
// Play services this app uses (location settings, API client, maps) are the stand-ins in this
// process, so they are always available. The rest comes from the real GooglePlayServicesUtilLight
// in play-services-basement.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored; the real call checks the Play services installed on the device.
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog naming the error; the real one also offers to install or update Play services.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
