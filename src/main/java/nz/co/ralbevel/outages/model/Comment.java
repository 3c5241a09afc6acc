/*
 * Gson-mapped comment text with the time it was recorded, which DateFormatter turns into display
 * strings. getTime and getDate each return a single dash when no date was recorded, so views never
 * get null from them.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import nz.co.ralbevel.outages.util.DateFormatter;

public final class Comment {

    @SerializedName("date_recorded")
    private final Date dateTimeRecorded;
    @SerializedName("comment")
    public final String comment;

    public Comment(String comment, Date dateTimeRecorded) {
        this.comment = comment;
        this.dateTimeRecorded = dateTimeRecorded;
    }

    public final String getTime() {
        if (dateTimeRecorded != null) {
            return DateFormatter.formatTime(dateTimeRecorded);
        } else {
            return "-";
        }
    }

    public final String getDate() {
        if (dateTimeRecorded != null) {
            // Uses DateFormatter's date-or-relative-day form rather than a fixed date pattern.
            return DateFormatter.formatDateOrRelativeDay(dateTimeRecorded);
        } else {
            return "-";
        }
    }

    public final Date getDateTimeRecorded() {
        return dateTimeRecorded;
    }

    @Override
    public String toString() {
        // Prints the raw Date rather than the formatted strings.
        return "{" +
                "comment=" + comment +
                ", dateTimeRecorded=" + dateTimeRecorded +
                "}";
    }
}
