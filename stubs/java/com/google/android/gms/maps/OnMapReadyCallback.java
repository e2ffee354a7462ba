// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps, whose map is
// drawn by Google Play services on a device): told when a MapView's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
