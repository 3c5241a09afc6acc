// Stand-in for Google Maps' BitmapDescriptorFactory: the served maps AAR needs the Google Play
// services app, which no machine here has.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
