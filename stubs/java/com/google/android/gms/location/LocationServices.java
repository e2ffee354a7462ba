// Stand-in for com.google.android.gms.location.LocationServices (play-services-location, whose
// work is done by Google Play services on a device): the entry point to the location APIs.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
