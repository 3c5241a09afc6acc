package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved place as the server keeps it for this device. The id comes from the server; name and
 * coordinates are sent as strings, like OutageRequest's.
 */
public final class Bookmark {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;

    public Bookmark(String name, String latitude, String longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Bookmark{id=" + id + ", name=" + name + ", latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
