/*
 * Gson wrapper that pairs a place-details result with the status string from the same response.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class PlaceResponse {
    @SerializedName("result")
    public final PlaceDetail result;
    @SerializedName("status")
    public final String status;

    public PlaceResponse(PlaceDetail result, String status) {
        this.result = result;
        this.status = status;
    }

}
