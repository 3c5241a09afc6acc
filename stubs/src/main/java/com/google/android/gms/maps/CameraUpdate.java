// Stand-in for Google Maps' CameraUpdate: the served maps AAR needs the Google Play services app,
// which no machine here has.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: either to a position, or to fit bounds inside the map with some padding, which
 * needs the map's size and so is worked out when the move is applied.
 */
public final class CameraUpdate {
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
