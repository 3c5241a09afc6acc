/*
 * Builds the payload for submitting an OutageReport by copying the report's values into
 * Gson-annotated fields. Along the way it turns the coordinates into strings, the subscription
 * flag into 1 or 0, and the report's date-time string into a Date. The fields are package-private
 * and set only in the constructor.
 */
package nz.co.ralbevel.outages.model;

import com.welveza.android.Logger;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutageRequest {
    @SuppressWarnings("unused")
    private static final String TAG = OutageRequest.class.getSimpleName();

    @SerializedName("uid")
    String deviceId;
    @SerializedName("utility_affected")
    String utility;
    @SerializedName("address_type")
    String addressType;
    @SerializedName("address")
    String address;
    @SerializedName("commercial_building_name")
    String commercialBuildingName;
    @SerializedName("commercial_contact_person")
    String commercialContact;
    @SerializedName("commercial_contact_number")
    String commercialNumber;
    @SerializedName("longitude")
    String longitude;
    @SerializedName("latitude")
    String latitude;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("email")
    String email;
    @SerializedName("contact_number")
    String contactNumber;
    /**
     * Gson serialises this as a Date through its own date handling, not as the report's string.
     */
    @SerializedName("first_noticed")
    Date isoDateTime;
    @SerializedName("outage_description")
    String description;
    @SerializedName("outage_cause")
    String outageCause;
    @SerializedName("comments")
    String comments;
    /**
     * Sent as the number 1 or 0 instead of a boolean.
     */
    @SerializedName("subscribe_to_updates")
    int subscribe;

    /**
     * deviceId comes from the caller and goes out as uid; the report's own deviceId is not read.
     */
    public OutageRequest(String deviceId, OutageReport report) {
        this.deviceId = deviceId;
        this.utility = report.getUtility();
        this.addressType = report.getAddressType();
        this.address = report.getAddress();
        this.commercialBuildingName = report.getCommercialBuildingName();
        this.commercialContact = report.getCommercialContact();
        this.commercialNumber = report.getCommercialContactNumber();
        this.longitude = String.valueOf(report.getLongitude());
        this.latitude = String.valueOf(report.getLatitude());
        this.firstName = report.getFirstName();
        this.lastName = report.getLastName();
        this.email = report.getEmail();
        this.contactNumber = report.getContactNumber();
        this.isoDateTime = convertToDate(report.getIsoDateTime());
        this.description = report.getDescription();
        this.outageCause = report.getOutageCause();
        this.comments = report.getComments();
        this.subscribe = report.isSubscribe() ? 1 : 0;
    }

    private Date convertToDate(String date) {
        Date parsed;
        // Expects the date part, a literal 'T', then 12-hour time with an AM/PM marker (for
        // example hour 07, minute 30, PM), with the marker text matched in the default locale. A
        // ParseException is logged and replaced by the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm aa");
        try {
            parsed = format.parse(date);
        } catch (ParseException e) {
            Logger.error();
            parsed = new Date();
        }
        return parsed;
    }

}
