// Stand-in for fused location's LocationRequest: the served play-services-location needs the
// Google Play services app, which no machine here has.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102; // balanced power and accuracy
    long interval = 3600000L;

    private LocationRequest() {}

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * @param millis the wanted time between updates
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}
