/*
 * Autocomplete prediction read from JSON, holding a description, a place id and structured
 * formatting, plus a local favourite flag.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class Prediction {
    @SerializedName("description")
    public final String description;
    @SerializedName("place_id")
    public final String placeId;
    @SerializedName("structured_formatting")
    public final StructuredFormatting formatting;

    private boolean isFavourite;

    public boolean isFavourite() {
        return isFavourite;
    }

    public void flagAsFavourite() {
        isFavourite = true;
    }

    public Prediction(String description, String placeId, StructuredFormatting formatting) {
        this.description = description;
        this.placeId = placeId;
        this.formatting = formatting;
    }

    @Override
    public String toString() {
        // Prints only the description, under the label address, and the place id.
        return "Prediction{" +
                "address='" + description + '\'' +
                ", placeId='" + placeId + '\'' +
                '}';
    }
}
