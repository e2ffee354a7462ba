// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps, whose map is
// drawn by Google Play services on a device): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Works before any map exists, while the library's factory fails until MapsInitializer has run
     * or a map has been obtained.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
