// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps, whose map is drawn
// by Google Play services on a device): the real one loads the map renderer from Play services;
// the stand-in map needs no loading, so it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
