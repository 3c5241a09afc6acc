/*
 * Gson-mapped wrapper for a device uid; its constructor is package-private.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class DeviceIdentity {

    @SerializedName("uid")
    public final String uid;

    DeviceIdentity(String uid) {
        this.uid = uid;
    }
}
