// Stand-in for Google Maps' VisibleRegion: the served maps AAR needs the Google Play services app,
// which no machine here has.
package com.google.android.gms.maps.model;

/**
 * The part of the map that the camera shows. With no tilt or bearing that is a rectangle.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
