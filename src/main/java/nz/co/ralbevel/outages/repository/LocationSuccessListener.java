package nz.co.ralbevel.outages.repository;

import android.location.Location;

import nz.co.ralbevel.outages.service.LocationProvider.LocationEvent;
import nz.co.ralbevel.outages.service.LocationProvider.LocationUpdate;

final class LocationSuccessListener implements com.google.android.gms.g.e {
    private final io.a.n emitter;

    LocationSuccessListener(io.a.n emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void a(Object location) {
        // The location is wrapped as a LOCATION_UPDATE, and the emitter then gets a(), which ends
        // this one-shot request.
        this.emitter.a(new LocationUpdate<>(LocationEvent.LOCATION_UPDATE, (Location) location));
        this.emitter.a();
    }
}
