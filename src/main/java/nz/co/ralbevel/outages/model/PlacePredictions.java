/*
 * Gson mapping of a place autocomplete response: a status string plus the list of Prediction
 * entries, each read from the key of the same name.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PlacePredictions {

    @SerializedName("status")
    public final String status;

    @SerializedName("predictions")
    public final List<Prediction> predictions;

    public PlacePredictions(List<Prediction> predictions, String status) {
        this.predictions = predictions;
        this.status = status;
    }
}
