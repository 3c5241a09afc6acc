/*
 * Gson mapping of an app-update check: whether an update exists, its message, whether it is
 * forced, and the URL to get it from. UpdateInfoExtractor takes it out of a VectorResponse.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class UpdateInfo {
    @SerializedName("update_available")
    public final boolean updateAvailable;
    @SerializedName("update_message")
    public final String message;
    @SerializedName("force_update")
    public final boolean forceUpdate;
    @SerializedName("url")
    public final String url;

    public UpdateInfo(boolean updateAvailable, String message, boolean forceUpdate, String url) {
        this.updateAvailable = updateAvailable;
        this.message = message;
        this.forceUpdate = forceUpdate;
        this.url = url;
    }
}
