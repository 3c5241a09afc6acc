/*
 * Gson mapping of a place search response: the matching PlaceDetail list under results, plus the
 * response status string.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PlaceSearchResults {

    @SerializedName("results")
    public final List<PlaceDetail> results;

    @SerializedName("status")
    public final String status;

    public PlaceSearchResults(List<PlaceDetail> results, String status) {
        this.results = results;
        this.status = status;
    }
}
