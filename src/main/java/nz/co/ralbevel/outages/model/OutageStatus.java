/*
 * Gson-mapped reply saying whether an outage has already been reported, read from
 * has_reported_outage.
 */
package nz.co.ralbevel.outages.model;

import com.google.gson.annotations.SerializedName;

public final class OutageStatus {

    @SerializedName("has_reported_outage")
    public final boolean hasReportedOutage;

    public OutageStatus(boolean hasReportedOutage) {
        this.hasReportedOutage = hasReportedOutage;
    }
}
