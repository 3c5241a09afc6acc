// Stand-in for fused location's LocationAvailability: the served play-services-location needs the
// Google Play services app, which no machine here has.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
