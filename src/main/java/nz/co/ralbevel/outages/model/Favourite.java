/*
 * A saved or searched location that Gson reads and writes and that can draw itself as a Google
 * Maps marker. equals and hashCode use placeId alone. The display name falls back to the address,
 * or to the address's first comma-separated piece, when no name is set. createMarker and
 * removeMarker share the transient marker field, so removeMarker has something to remove only
 * after createMarker has run on a map.
 */
package nz.co.ralbevel.outages.model;

import android.text.TextUtils;

import com.welveza.android.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nz.co.ralbevel.outagemanager.R;

public class Favourite implements Serializable {

    @SerializedName("id")
    @Deprecated
    private String id;

    @SerializedName("placeId")
    private final String placeId;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private final String address;

    @SerializedName("lat")
    private final float latitude;

    @SerializedName("lng")
    private final float longitude;

    @SerializedName("deleted")
    private boolean deleted;

    @SerializedName("notify")
    private boolean notifyMe;

    /**
     * Has no SerializedName annotation, so Gson uses the field name itself as the key.
     */
    public final boolean isOnVectorNetwork;

    /**
     * Being transient, the marker is left out of Java serialization and, by Gson's default rules,
     * out of JSON too.
     */
    private transient com.google.android.gms.maps.model.Marker marker;

    public Favourite(String placeId, String name, String address, float latitude, float longitude, boolean isOnVectorNetwork) {
        this.placeId = placeId;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isOnVectorNetwork = isOnVectorNetwork;
    }

    @Deprecated
    public String getId() {
        return id;
    }

    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? address : name;
    }

    public String getShortDisplayName() {
        String name;
        if (TextUtils.isEmpty(this.name)) {
            // For "12 Main St, Auckland" this gives "12 Main St". An address made only of commas
            // splits into no parts, and then the whole address is used.
            String[] parts = this.address.split(",");
            name = parts.length > 0 ? parts[0] : this.address;
        } else {
            name = this.name;
        }

        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Name, coordinates and flags are ignored, so two favourites with the same placeId are
        // equal.
        return o instanceof Favourite && placeId.equals(((Favourite) o).placeId);
    }

    @Override
    public int hashCode() {
        // Hashes placeId alone, as equals compares it alone.
        return placeId.hashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setNotifyMe(boolean notifyMe) {
        this.notifyMe = notifyMe;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Create a map marker
     */
    public void createMarker(com.google.android.gms.maps.GoogleMap map, boolean isLarge) {
        // Any existing marker is removed before the field is overwritten below.
        if (marker != null) {
            marker.remove();
        }

        final int size;
        final int drawableIcon;

        // A saved favourite gets the saved-location pin at size 50 or 30. A deleted one is drawn
        // only as the large searched-location pin; in small mode the method returns after removing
        // the old marker and adds no new one.
        if (!isDeleted()) {
            size = isLarge ? 50 : 30;
            drawableIcon = isLarge ? R.drawable.ic_pin_saved_location_large : R.drawable.ic_pin_saved_location;
        } else { //Only add map marker if we're creating a new favourite
            if (!isLarge) return;
            size = 50;
            drawableIcon = R.drawable.ic_searched_location_large;
        }

        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(drawableIcon);
        com.google.android.gms.maps.model.MarkerOptions positioned = new com.google.android.gms.maps.model.MarkerOptions()
                .position(getLatLng());
        positioned.icon(icon);
        // Anchor (0.5, 0.85) puts the map point at the icon's horizontal centre and 85% of the way
        // down the image.
        com.google.android.gms.maps.model.MarkerOptions options = positioned.anchor(0.5f, 0.85f);
        // The size is also used as the z-index, so large pins (50) draw above small ones (30).
        options.zIndex(size);
        marker = map.addMarker(options);
        // The tag lets code that holds only the marker get its Favourite back through getTag.
        marker.setTag(this);
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
        } else {
            Favourite.class.getSimpleName();
            Logger.error();
        }
    }

    public String getPlaceId() {
        return placeId;
    }

    public boolean isNotifyMe() {
        return notifyMe;
    }

    public String getAddress() {
        return address;
    }
}
