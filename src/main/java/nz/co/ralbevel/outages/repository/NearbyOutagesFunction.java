/*
 * Replaces VectorClient's nearby-report cache with a response's data and returns a separate list,
 * so getNearbyReportedOutages can serve the last result when offline.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.VectorResponse;

final class NearbyOutagesFunction implements Function<VectorResponse, List<OutageReport>> {
    private final VectorClient client;

    NearbyOutagesFunction(VectorClient client) {
        this.client = client;
    }

    @Override
    public final List<OutageReport> apply(VectorResponse response) {
        VectorClient client = this.client;
        client.nearbyReportedOutages.clear();
        client.nearbyReportedOutages.addAll((Collection) response.data);
        // The copy lets callers change the returned list without touching the cache; equal reports
        // collapse to one because the cache is a set.
        return new ArrayList(client.nearbyReportedOutages);
    }
}
