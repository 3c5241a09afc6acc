/*
 * Looks up cached outages for a list of incident ids with no network call and emits them as one
 * Single result. For each id, the first outage with that incidentId is added. Ids with no match
 * are skipped, so the result may be shorter than the input, or empty. The scan holds the cache
 * set's lock, so a fetch that rebuilds the set cannot interleave with it.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outages.model.NetworkOutage;

final class OutagesByIdsSubscribe implements SingleOnSubscribe<List<NetworkOutage>> {
    private final VectorClient client;
    private final List<String> ids;

    OutagesByIdsSubscribe(VectorClient client, List<String> ids) {
        this.client = client;
        this.ids = ids;
    }

    @Override
    public final void subscribe(SingleEmitter<List<NetworkOutage>> subscriber) {
        VectorClient client = this.client;
        List<String> ids = this.ids;

        try {
            synchronized (client.outages) {
                List<NetworkOutage> resultOutages = new ArrayList<>(ids.size());

                // The outer loop over ids keeps the caller's order: ids ["b", "a"] yield b's
                // outage, then a's. A repeated id adds the same outage twice.
                for (String id : ids) {
                    for (NetworkOutage out : client.outages) {
                        if (out.incidentId.equals(id)) {
                            resultOutages.add(out);
                            break;
                        }
                    }
                }
                subscriber.onSuccess(new ArrayList<>(resultOutages));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
