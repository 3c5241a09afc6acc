package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

/**
 * Simple object to map Google API location results with "lat" and "lng" values.
 */
final class LatLngPoint {

    @SerializedName("lng")
    final float lng;
    @SerializedName("lat")
    final float lat;

    /**
     * Takes lng before lat; swapping them at a call site puts the point in the wrong place.
     */
    public LatLngPoint(float lng, float lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
