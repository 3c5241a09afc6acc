/*
 * Gson model of a place-details result holding the id, address components, formatted address and
 * geometry. Its methods derive a LatLng and a Favourite from the result, and test whether it has a
 * street-number component and a postcode from 600 to 2900.
 */
package nz.co.ralbevel.outages.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PlaceDetail {

    private static final String KEY_COMPONENT_STREET_NUMBER = "street_number";
    private static final String KEY_COMPONENT_POSTAL_CODE = "postal_code";

    @SerializedName("place_id")
    public final String placeId;
    @SerializedName("address_components")
    public final List<AddressComponent> components;
    @SerializedName("formatted_address")
    public final String address;
    @SerializedName("geometry")
    private final PlaceGeometry geometry;

    public PlaceDetail(String placeId, List<AddressComponent> components, String address,
                       PlaceGeometry geometry) {
        this.placeId = placeId;
        this.components = components;
        this.address = address;
        this.geometry = geometry;
    }

    /**
     * The fields are final, so changing the id means building a new object that shares the other
     * fields.
     */
    public PlaceDetail withPlaceId(String placeId) {
        return new PlaceDetail(placeId, components, address, geometry);
    }

    @Override
    public String toString() {
        return "PlaceDetail{" +
                "placeId='" + placeId + '\'' +
                ", components=" + components +
                ", address='" + address + '\'' +
                ", geometry=" + geometry +
                '}';
    }

    public LatLng getLatLng() {
        return new LatLng(geometry.location.lat, geometry.location.lng);
    }

    public Favourite toFavourite() {
        // The formatted address fills both string arguments, and the postcode check result is
        // passed straight through.
        return new Favourite(placeId, address, address, geometry.location.lat, geometry.location.lng, hasValidPostcode());
    }

    public boolean hasStreetNumber() {
        // A null or empty component list means no street number; otherwise one component typed
        // street_number is enough.
        if (components == null || components.isEmpty()) {
            return false;
        }
        for (AddressComponent component : components) {
            if (component.types.contains(KEY_COMPONENT_STREET_NUMBER)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasValidPostcode() {
        if (components == null || components.isEmpty()) {
            return false;
        }
        for (AddressComponent component : components) {
            if (component.types.contains(KEY_COMPONENT_POSTAL_CODE)) {
                // Only the first postal_code component is checked; its long name is parsed as an
                // integer and must fall in 600–2900 inclusive, so "0600" parses to 600 and passes
                // while "3000" fails.
                int postcode = Integer.parseInt(component.longName);
                return (postcode >= 600 && postcode <= 2900);
            }
        }
        return false;
    }
}
