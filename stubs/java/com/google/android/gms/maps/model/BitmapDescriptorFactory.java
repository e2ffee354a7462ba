// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps,
// whose map is drawn by Google Play services on a device): names marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works before anything is initialized, while the library's factory fails until
     * MapsInitializer has run or a map has been obtained.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
