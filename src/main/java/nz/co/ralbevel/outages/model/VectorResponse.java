/*
 * Generic envelope for server replies: a success flag and a payload of the caller's chosen type,
 * which the repository's map steps unwrap.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class VectorResponse<DATA_TYPE> {

    @SerializedName("success")
    public final boolean success;

    @SerializedName("data")
    public final DATA_TYPE data;

    public VectorResponse(boolean success, DATA_TYPE data) {
        this.success = success;
        this.data = data;
    }
}
