// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location,
// whose work is done by Google Play services on a device): the answer when the location settings
// satisfy a request.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
