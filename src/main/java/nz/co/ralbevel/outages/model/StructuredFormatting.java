package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class StructuredFormatting {
    @SerializedName("main_text") public final String mainText;

    public StructuredFormatting(String mainText) {
        this.mainText = mainText;
    }

    /**
     * Only digits count, so "12A Queen St" returns true and "Queen St, Auckland" false.
     */
    public boolean hasStreetNumber() {
        String trimmed = mainText.replaceAll("[^0-9]", "");
        trimmed = trimmed.trim();
        return !trimmed.isEmpty();
    }
}
