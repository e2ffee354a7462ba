// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps, whose map is drawn by
// Google Play services on a device): a marker placed on a map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }
}
