// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps, whose map
// is drawn by Google Play services on a device): names the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
