// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps, whose map is drawn by
// Google Play services on a device): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
