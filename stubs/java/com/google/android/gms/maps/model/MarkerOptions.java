// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps, whose map is
// drawn by Google Play services on a device): what a new marker looks like and where it goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latlng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
