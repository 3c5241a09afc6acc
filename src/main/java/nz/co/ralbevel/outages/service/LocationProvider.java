package nz.co.ralbevel.outages.service;

import io.reactivex.Observable;

/**
 * A source of device locations. Every outcome, including missing services or permission, arrives
 * as a LocationUpdate.
 */
public interface LocationProvider<T> {

    /**
     * Hot stream of every update while updates are requested.
     */
    Observable<LocationUpdate<T>> getUpdates();

    /**
     * One-shot lookup of the last known location.
     */
    Observable<LocationUpdate<T>> getLastLocation();

    void requestUpdates();

    void removeUpdates();

    enum LocationEvent {
        AVAILABLE,
        UNAVAILABLE,
        LOCATION_UPDATE,
        SERVICES_DISABLED,
        PERMISSION_MISSING,
        STOPPED
    }

    /**
     * An event and, for LOCATION_UPDATE, the location it carries.
     */
    final class LocationUpdate<T> {
        public final LocationEvent type;
        public final T value;

        public LocationUpdate(LocationEvent type, T value) {
            this.type = type;
            this.value = value;
        }
    }
}
