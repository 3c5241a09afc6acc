/*
 * Immutable value holding one part of a geocoded address, which Gson fills from the long_name,
 * short_name and types keys. equals compares all three fields through ObjectUtils.areEqual, and
 * hashCode combines the same three fields, so equal instances hash alike.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import nz.co.ralbevel.outages.util.ObjectUtils;

public final class AddressComponent {
    @SerializedName("long_name")
    public final String longName;
    @SerializedName("short_name")
    public final String shotName;
    /**
     * The list is kept as passed in, so any later change to it also changes equals and hashCode
     * results.
     */
    @SerializedName("types")
    public final List<String> types;

    public AddressComponent(String longName, String shotName, List<String> types) {
        this.longName = longName;
        this.shotName = shotName;
        this.types = types;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AddressComponent{");
        sb.append("longName='").append(longName).append('\'');
        sb.append(", shotName='").append(shotName).append('\'');
        sb.append(", types=").append(types);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddressComponent that = (AddressComponent) o;

        return ObjectUtils.areEqual(longName, that.longName)
                && ObjectUtils.areEqual(shotName, that.shotName)
                && ObjectUtils.areEqual(types, that.types);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null element as 0, so a component with missing names or types
        // still hashes.
        return Arrays.hashCode(new Object[]{longName, shotName, types});
    }
}
