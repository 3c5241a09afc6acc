/*
 * Carries the uid, type and push token for registering a device. Gson writes deviceId under the
 * uid key and pushToken under push_token, while type keeps its own field name.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class DeviceRegistration {

    @SerializedName("uid")
    private String deviceId;

    private String type;

    @SerializedName("push_token")
    private String pushToken;

    public DeviceRegistration(String deviceId, String type, String pushToken) {
        this.deviceId = deviceId;
        this.type = type;
        this.pushToken = pushToken;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getType() {
        return type;
    }

    public final String getPushToken() {
        return pushToken;
    }

}
