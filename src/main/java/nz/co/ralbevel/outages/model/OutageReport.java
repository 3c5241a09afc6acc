/*
 * Holds one user-submitted outage report, with its form fields mapped to JSON keys for Gson, and
 * draws the report on a Google map. setDate and setTime both pass the date and time pair through
 * DateFormatter and then rebuild isoDateTime, so isoDateTime always follows the last date or time
 * that was set. On the map the report appears as four concentric filled circles around
 * getPosition(). updateMarker decides on each call whether those circles should show and calls
 * addToMap or removeFromMap, which share the areas list as their record of what is drawn. contains
 * uses the outer radius to hit-test a tapped point, and getFittedCamera caches a camera centred on
 * the report at zoom 16.
 */
package nz.co.ralbevel.outages.model;

import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import com.welveza.android.compound.CollectionUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.util.DateFormatter;
import nz.co.ralbevel.outages.util.ObjectUtils;

public final class OutageReport extends Outage {
    /**
     * Constants for addressType values; setAddressType itself accepts any string.
     */
    public static final String RESIDENTIAL = "Residential";
    public static final String COMMERCIAL = "Commercial";
    /**
     * Four circles spaced MAX_AREA_RADIUS / MAX_AREA_COUNT = 13 apart give radii of 52, 39, 26 and
     * 13 metres; 52 is also the distance threshold in contains.
     */
    private static final int MAX_AREA_COUNT = 4;
    private static final int MAX_AREA_RADIUS = 52;
    /**
     * Fill colours indexed by ring, from index 0 for the innermost circle to 3 for the outermost;
     * they are read from application resources when the class is initialised, so App.getInstance()
     * must be usable by then.
     */
    private static final int[] fillColorsDefault = {
            ContextCompat.getColor(App.getInstance(), R.color.blue_40pc),
            ContextCompat.getColor(App.getInstance(), R.color.blue_20pc),
            ContextCompat.getColor(App.getInstance(), R.color.blue_15pc),
            ContextCompat.getColor(App.getInstance(), R.color.blue_10pc)
    };

    @SerializedName("utility_affected") private final String utility;
    @SerializedName("status") private String status;
    @SerializedName("address_type") private String addressType;
    @SerializedName("address") private String address;
    @SerializedName("commercial_building_name") private String commercialBuildingName;
    @SerializedName("commercial_contact_person") private String commercialContact;
    @SerializedName("commercial_contact_number") private String commercialContactNumber;
    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("email") private String email;
    @SerializedName("contact_number") private String contactNumber;
    /**
     * Derived rather than set directly: setDate and setTime rebuild it from date and time, and it
     * is serialised as first_noticed.
     */
    @SerializedName("first_noticed") private String isoDateTime;
    @SerializedName("outage_description") private String description;
    @SerializedName("outage_cause") private String outageCause;
    @SerializedName("comments") private String comments;
    @SerializedName("subscribe_to_updates") private boolean subscribe;
    @SerializedName("device_id") private final String deviceId;
    private String date;
    private String time;

    /**
     * transient keeps the camera and the drawn circles out of Gson serialisation; areas is the
     * shared record that addToMap, removeFromMap and isAreaVisible use for what is on the map.
     */
    private transient CameraUpdate cameraUpdate;
    private transient List<Circle> areas;

    /**
     * The type is fixed to Reported; subscribe starts out matching whether app notifications are
     * enabled when the report is built, and setSubscribe can change it later.
     */
    public OutageReport(String deviceId, String utility) {
        super("Reported");
        this.deviceId = deviceId;
        this.utility = utility;
        this.subscribe = NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
    }

    public String getUtility() {
        return utility;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommercialBuildingName() {
        return commercialBuildingName;
    }

    public void setCommercialBuildingName(String commercialBuildingName) {
        this.commercialBuildingName = commercialBuildingName;
    }

    public String getCommercialContact() {
        return commercialContact;
    }

    public void setCommercialContact(String commercialContact) {
        this.commercialContact = commercialContact;
    }

    public String getCommercialContactNumber() {
        return commercialContactNumber;
    }

    public void setCommercialContactNumber(String commercialContactNumber) {
        this.commercialContactNumber = commercialContactNumber;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        this.position = null; //reset position
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
        this.position = null; //reset position
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getIsoDateTime() {
        return isoDateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOutageCause() {
        return outageCause;
    }

    public void setOutageCause(String outageCause) {
        this.outageCause = outageCause;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        // Normalises the new time together with the stored date, stores both results, then
        // rebuilds isoDateTime, which becomes an empty string while either part is null or empty.
        Pair<String, String> pair = DateFormatter.parseDateAndTime(date, time);
        date = pair.first;
        this.time = pair.second;

        isoDateTime = createIsoDateTime(getDate(), getTime());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        // Mirrors setTime: the new date is paired with the stored time before both are stored and
        // isoDateTime is rebuilt.
        Pair<String, String> pair = DateFormatter.parseDateAndTime(date, time);
        this.date = pair.first;
        time = pair.second;

        isoDateTime = createIsoDateTime(this.date, getTime());
    }

    @Override
    public String getType() {
        // Matches the value passed to super in the constructor and the key that updateMarker looks
        // for in the filter set.
        return "Reported";
    }

    @Override
    public void addToMap(GoogleMap map) {
        // Returning early while circles exist stops repeated updateMarker calls from stacking
        // duplicates; removeFromMap empties the list so the next call draws again.
        if (CollectionUtils.isNotEmpty(areas)) {
            return;
        }
        //Construct areas of pre-defined sizes
        areas = new ArrayList<>(MAX_AREA_COUNT);
        // Counts down from the outer radius in steps of 13 (i = 52, 39, 26, 13; 0 ends the loop),
        // so the outermost circle is drawn and stored first.
        for (int i = MAX_AREA_RADIUS; i > 0; i -= MAX_AREA_RADIUS / MAX_AREA_COUNT) {
            CircleOptions options = new CircleOptions();
            // The colour index is i / 13 - 1, so radius 52 takes index 3 and radius 13 takes index
            // 0; a transparent, zero-width stroke leaves only the fills, and zIndex 10 draws them
            // above map shapes with a lower z-index.
            options.center(getPosition())
                    .radius(i)
                    .fillColor(fillColorsDefault[(i / (MAX_AREA_RADIUS / MAX_AREA_COUNT)) - 1])
                    .strokeColor(Color.TRANSPARENT)
                    .strokeWidth(0)
                    .zIndex(10F);
            Circle circle = map.addCircle(options);
            if (i == MAX_AREA_RADIUS) { //outermost area only
                circle.setClickable(true);
            }
            // Because of the countdown, areas.get(0) is the 52 m circle, which isAreaVisible
            // relies on.
            areas.add(circle);
        }
    }

    @Override
    public CameraUpdate getFittedCamera(GoogleMap map) {
        // Built once from the current position at zoom 16 and reused on later calls; the map
        // argument is not read.
        if (cameraUpdate == null) {
            CameraPosition position = CameraPosition.fromLatLngZoom(this.getPosition(), 16F);
            cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
        }
        return cameraUpdate;
    }

    @Override
    public void removeFromMap() {
        // Each circle is removed from the map and then the list is cleared so addToMap will draw
        // again; a null or empty list does nothing.
        if (!CollectionUtils.isEmpty(areas)) {
            for (Circle area : areas) {
                area.remove();
            }
            areas.clear();
        }
    }

    @Override
    public void updateMarker(GoogleMap map, Set<String> filters, LatLngBounds bounds, boolean forced) {
        // Unless forced, all three must hold: the filter set contains "Reported", the camera is at
        // zoom 16 or closer, and the visible bounds contain the report; forced shows the areas
        // regardless.
        boolean shouldAddArea = (filters.contains(getType()) && map.getCameraPosition().zoom >= 16.0F && bounds.contains(getPosition()))
                || forced;
        // Areas are kept or added while shouldAddArea holds; addToMap draws them only when none
        // are drawn.
        if (shouldAddArea) {
            addToMap(map);
        } else {
            removeFromMap();
        }
    }

    @Override
    public boolean contains(LatLng point) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in metres into distance[0]; only points strictly
        // closer than 52 m, the outer circle's radius, count as inside, so a point exactly 52 m
        // away does not.
        Location.distanceBetween(latitude, longitude, point.latitude, point.longitude, distance);
        return distance[0] < MAX_AREA_RADIUS;
    }

    @Override
    public boolean isAreaVisible() {
        // Checks only the first, outermost circle, and returns false when nothing is drawn.
        return CollectionUtils.isNotEmpty(areas) && areas.get(0).isVisible();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        OutageReport that = (OutageReport) other;

        // Compares subscribe and the string fields below; status, comments, deviceId, latitude,
        // longitude and the transient map state are left out, so reports that differ only in those
        // are equal.
        return (isSubscribe() == that.isSubscribe()
                && ObjectUtils.areEqual(getUtility(), that.getUtility())
                && ObjectUtils.areEqual(getAddressType(), that.getAddressType())
                && ObjectUtils.areEqual(getAddress(), that.getAddress())
                && ObjectUtils.areEqual(getCommercialBuildingName(), that.getCommercialBuildingName())
                && ObjectUtils.areEqual(getCommercialContact(), that.getCommercialContact())
                && ObjectUtils.areEqual(getCommercialContactNumber(), that.getCommercialContactNumber())
                && ObjectUtils.areEqual(getFirstName(), that.getFirstName())
                && ObjectUtils.areEqual(getLastName(), that.getLastName())
                && ObjectUtils.areEqual(getEmail(), that.getEmail())
                && ObjectUtils.areEqual(getContactNumber(), that.getContactNumber())
                && ObjectUtils.areEqual(getIsoDateTime(), that.getIsoDateTime())
                && ObjectUtils.areEqual(getDescription(), that.getDescription())
                && ObjectUtils.areEqual(getOutageCause(), that.getOutageCause())
                && ObjectUtils.areEqual(getDate(), that.getDate())
                && ObjectUtils.areEqual(getTime(), that.getTime()));
    }

    @Override
    public int hashCode() {
        // Hashes the fields that equals compares, and no others.
        return Arrays.hashCode(new Object[]{getUtility(), getAddressType(), getAddress(),
                getCommercialBuildingName(), getCommercialContact(), getCommercialContactNumber(),
                getFirstName(), getLastName(), getEmail(), getContactNumber(), getIsoDateTime(),
                getDescription(), getOutageCause(), isSubscribe(), getDate(), getTime()});
    }

    /**
     * Reverses three slash-separated date segments around dashes and appends 'T' plus the
     * unchanged time: segments a/b/c with time t give "c-b-aTt". A null or empty part, or a date
     * without exactly three segments, gives an empty string.
     */
    private String createIsoDateTime(String date, String time) {
        String dateTime = "";
        if (date != null && time != null && !date.isEmpty() && !time.isEmpty()) {
            String[] segments = date.split("/");
            if (segments.length == 3) {
                dateTime = segments[2] + '-' + segments[1] + '-' + segments[0] + 'T' + time;
            }
        }
        return dateTime;
    }
}
