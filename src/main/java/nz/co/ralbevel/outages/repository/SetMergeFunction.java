/*
 * Merges cached live outages and reported outages into one new set of the common Outage type;
 * VectorClient.getAllOutages uses it to zip its two fetches. Each source is copied under its own
 * lock, so the result is a snapshot the caller can change freely. Elements that are equal across
 * the two sets appear once.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.BiFunction;
import java.util.HashSet;
import java.util.Set;

import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.OutageReport;

final class SetMergeFunction implements BiFunction<Set<NetworkOutage>, Set<OutageReport>, Set<Outage>> {
    static final BiFunction<Set<NetworkOutage>, Set<OutageReport>, Set<Outage>> instance = new SetMergeFunction();

    @Override
    public final Set<Outage> apply(Set<NetworkOutage> outages, Set<OutageReport> reportedOutages) {
        Set<Outage> combinedOutages = new HashSet<>(outages.size() + reportedOutages.size());
        // Both are synchronized sets, iterated under their own locks.
        synchronized (outages) {
            combinedOutages.addAll(outages);
        }
        synchronized (reportedOutages) {
            combinedOutages.addAll(reportedOutages);
        }
        return combinedOutages;
    }

    private SetMergeFunction() {
    }
}
