package nz.co.ralbevel.outages.repository;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import nz.co.ralbevel.outages.model.NetworkOutage;

/**
 * Searches only the cached outages. When no incidentId matches, an error is passed to the
 * subscriber.
 */
final class OutageByIdSubscribe implements SingleOnSubscribe<NetworkOutage> {
    private final VectorClient client;
    private final String id;

    OutageByIdSubscribe(VectorClient client, String id) {
        this.client = client;
        this.id = id;
    }

    @Override
    public final void subscribe(SingleEmitter<NetworkOutage> subscriber) {
        VectorClient client = this.client;
        String id = this.id;

        try {
            // This is the same lock the writers of outages take, and it is required while
            // iterating a synchronized set.
            synchronized (client.outages) {
                for (NetworkOutage outage : client.outages) {
                    if (outage.incidentId.equals(id)) {
                        subscriber.onSuccess(outage);
                    }
                }
            }
            // Ignored once an outage was passed on.
            subscriber.tryOnError(new java.util.NoSuchElementException(id));
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
