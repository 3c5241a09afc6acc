/*
 * Gson mapping for a place result's geometry, holding its location point.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

final class PlaceGeometry {

    @SerializedName("location")
    LatLngPoint location;
}
