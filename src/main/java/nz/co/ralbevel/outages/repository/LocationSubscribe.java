package nz.co.ralbevel.outages.repository;

import android.location.Location;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import nz.co.ralbevel.outages.service.LocationProvider.LocationUpdate;

/**
 * One-shot source for getLastLocation. Each branch gives the emitter exactly one update or error
 * and then calls onComplete().
 */
final class LocationSubscribe implements ObservableOnSubscribe<LocationUpdate<Location>> {
    private final LocationProvider provider;

    LocationSubscribe(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void subscribe(ObservableEmitter<LocationUpdate<Location>> emitter) {
        LocationProvider provider = this.provider;
        try {
            // Report disabled location services or a missing permission before asking for a location
            if (LocationProvider.isLocationServicesDisabled()) {
                emitter.onNext(new LocationUpdate(nz.co.ralbevel.outages.service.LocationProvider.LocationEvent.SERVICES_DISABLED, null));
                emitter.onComplete();
            } else if (LocationProvider.isPermissionMissing()) {
                emitter.onNext(new LocationUpdate(nz.co.ralbevel.outages.service.LocationProvider.LocationEvent.PERMISSION_MISSING, null));
                emitter.onComplete();
            } else {
                // Request the last location
                provider.client.getLastLocation().addOnSuccessListener(new LocationSuccessListener(emitter)).addOnFailureListener(new LocationFailureListener(emitter));
            }
        } catch (Exception e) {
            // An exception thrown while checking state or starting the request goes to the emitter
            // instead of escaping.
            emitter.onError(e);
            emitter.onComplete();
        }
    }
}
