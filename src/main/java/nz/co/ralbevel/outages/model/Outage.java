/*
 * Abstract base for an outage drawn on a Google Map, holding its planned type and a centre point
 * that Gson reads from latitude and longitude. Subclasses supply the drawing, marker updates, hit
 * testing, visibility and camera fitting, while the base class caches the centre as a LatLng. The
 * LATITUDE and LONGITUDE constants hold the same key names.
 */
package nz.co.ralbevel.outages.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Set;

public abstract class Outage implements Serializable {

    private static final long serialVersionUID = 46543445L;
    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";

    @SerializedName("planned_type")
    final String type;

    /**
     * Outage location
     */
    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    /**
     * Being transient, it is not serialized; getPosition rebuilds it on demand.
     */
    transient LatLng position;

    Outage(String type) {
        this.type = type;
    }

    /**
     * Add this outage to the provided map.
     */
    public abstract void addToMap(com.google.android.gms.maps.GoogleMap map);

    public abstract void updateMarker(com.google.android.gms.maps.GoogleMap map, Set<String> reportedMarkers, LatLngBounds bounds, boolean areOutagesEnabled);

    public abstract boolean contains(LatLng point);

    public abstract boolean isAreaVisible();

    public abstract void removeFromMap();

    public abstract com.google.android.gms.maps.CameraUpdate getFittedCamera(com.google.android.gms.maps.GoogleMap map);

    /**
     * Returns a LatLng representing the position of the area's location.
     */
    public LatLng getPosition() {
        // Built once, so changes to latitude or longitude after the first call are not reflected.
        if (position == null) {
            position = new LatLng(latitude, longitude);
        }

        return position;
    }

    public String getType() {
        return type;
    }

}
