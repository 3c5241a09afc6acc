/*
 * An option with display text and an enabled flag, readable from JSON through Gson and passable
 * between Android components as a Parcelable.
 */
package nz.co.ralbevel.outages.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SelectableOption implements Parcelable {
    @SerializedName("description") public final String description;
    @SerializedName("enabled") public final boolean enabled;

    public SelectableOption(String description, boolean enabled) {
        this.description = description;
        this.enabled = enabled;
    }

    /**
     * Reads in the order writeToParcel writes, the string and then the byte; any nonzero byte
     * reads as enabled.
     */
    protected SelectableOption(Parcel in) {
        this.description = in.readString();
        this.enabled = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        // The flag is stored as a single byte, 1 or 0.
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild single options and arrays
     * from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SelectableOption> CREATOR = new Parcelable.Creator<SelectableOption>() {
        @Override
        public SelectableOption createFromParcel(Parcel in) {
            return new SelectableOption(in);
        }

        @Override
        public SelectableOption[] newArray(int size) {
            return new SelectableOption[size];
        }
    };
}
