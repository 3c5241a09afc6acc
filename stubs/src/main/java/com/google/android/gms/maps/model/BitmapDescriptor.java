// Stand-in for Google Maps' BitmapDescriptor: the served maps AAR needs the Google Play services
// app, which no machine here has.
package com.google.android.gms.maps.model;

/**
 * An image for a marker, here the drawable resource it was made from.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
