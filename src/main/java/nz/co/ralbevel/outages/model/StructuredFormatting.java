package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class StructuredFormatting {
    @SerializedName("main_text") public final String mainText;

    public StructuredFormatting(String mainText) {
        this.mainText = mainText;
    }

    /**
     * Any character left after removing letters and asterisks counts, so "12A Queen St" and "Queen
     * St, Auckland" both return true.
     */
    public boolean hasStreetNumber() {
        String trimmed = mainText.replaceAll("[*a-zA-Z]", "");
        trimmed = trimmed.trim();
        return !trimmed.isEmpty();
    }
}
