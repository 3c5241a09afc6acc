package nz.co.ralbevel.outages.repository;

import android.location.Location;

import com.google.android.gms.location.p;

import nz.co.ralbevel.outages.service.LocationProvider.LocationUpdate;

/**
 * One-shot source for getLastLocation. Each branch gives the emitter exactly one update or error
 * and then calls a().
 */
final class LocationSubscribe implements io.a.o<LocationUpdate<Location>> {
    private final LocationProvider provider;

    LocationSubscribe(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void a(io.a.n<LocationUpdate<Location>> emitter) {
        LocationProvider provider = this.provider;
        try {
            // Report disabled location services or a missing permission before asking for a location
            if (LocationProvider.isLocationServicesDisabled()) {
                emitter.a(new LocationUpdate(nz.co.ralbevel.outages.service.LocationProvider.LocationEvent.SERVICES_DISABLED, null));
                emitter.a();
            } else if (LocationProvider.isPermissionMissing()) {
                emitter.a(new LocationUpdate(nz.co.ralbevel.outages.service.LocationProvider.LocationEvent.PERMISSION_MISSING, null));
                emitter.a();
            } else {
                // Request the last location
                provider.client.a(new p()).a(new LocationSuccessListener(emitter)).a(new LocationFailureListener(emitter));
            }
        } catch (Exception e) {
            // An exception thrown while checking state or starting the request goes to the emitter
            // instead of escaping.
            emitter.a(e);
            emitter.a();
        }
    }
}
