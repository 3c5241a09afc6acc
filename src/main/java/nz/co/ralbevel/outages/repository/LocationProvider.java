package nz.co.ralbevel.outages.repository;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;

import com.welveza.android.compound.IntentUtils;
import com.google.android.gms.common.api.internal.bq;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import nz.co.ralbevel.outages.App;

/**
 * Fused-client callbacks and the events about services or permission all flow through one subject,
 * so subscribers see them in the order they occur.
 */
public final class LocationProvider implements nz.co.ralbevel.outages.service.LocationProvider<Location> {
    final io.a.j.b_2<LocationUpdate<Location>> subject = io.a.j.b_2.a();
    final com.google.android.gms.location.b_2 client;
    private final com.google.android.gms.location.d callback = new com.google.android.gms.location.d() {
        @Override
        public final void a(LocationAvailability availability) {
            // Availability changes are sent as events that carry no location.
            int event = availability.a() ? LocationEvent.AVAILABLE : LocationEvent.UNAVAILABLE;
            subject.onNext(new LocationUpdate(event, null));
        }

        @Override
        public final void a(LocationResult locationResult) {
            // Takes the last entry of the result's list, or null when the list is empty.
            subject.onNext(new LocationUpdate<>(
                    LocationEvent.LOCATION_UPDATE,
                    locationResult.b.isEmpty() ? null : locationResult.b.get(locationResult.b.size() - 1)
            ));
        }
    };

    public LocationProvider(com.google.android.gms.location.b_2 client) {
        this.client = client;
    }

    @Override
    public final io.a.l<LocationUpdate<Location>> getUpdates() {
        return subject;
    }

    @Override
    @SuppressLint("MissingPermission")
    public final io.a.l<LocationUpdate<Location>> getLastLocation() {
        return io.a.l.create(new LocationSubscribe(this));
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void requestUpdates() {
        // Services are checked before permission, so when both are missing only SERVICES_DISABLED
        // is reported. In either case no callback is registered.
        if (isLocationServicesDisabled()) {
            subject.onNext(new LocationUpdate(LocationEvent.SERVICES_DISABLED, null));
        } else if (isPermissionMissing()) {
            subject.onNext(new LocationUpdate(LocationEvent.PERMISSION_MISSING, null));
        } else {
            LocationRequest locationRequest = LocationRequest.a();
            locationRequest.a(100); // high accuracy priority
            locationRequest.a(5000L);
            // Register the callback with the fused location client
            com.google.android.gms.location.b_2 client = this.client;
            com.google.android.gms.location.d callback = this.callback;
            com.google.android.gms.d.f.v requestWrapper = com.google.android.gms.d.f.v.a(locationRequest);
            com.google.android.gms.common.api.internal.i registration = com.google.android.gms.common.api.internal.j.a(callback, com.google.android.gms.d.f.ab.a(null), com.google.android.gms.location.d.class.getSimpleName());
            client.a(new com.google.android.gms.location.q(registration, requestWrapper, registration), new com.google.android.gms.location.r(client, registration.b));
        }
    }

    @Override
    public final void removeUpdates() {
        // STOPPED is emitted on every call, even when updates were never requested.
        client.a(com.google.android.gms.common.api.internal.j.a(callback, com.google.android.gms.location.d.class.getSimpleName())).a(new bq());
        subject.onNext(new LocationUpdate(LocationEvent.STOPPED, null));
    }

    /**
     * Only the fine location permission counts, so coarse permission alone is reported as missing.
     */
    static boolean isPermissionMissing() {
        return android.support.v4.app.a_2.a(App.getInstance(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
    }

    static boolean isLocationServicesDisabled() {
        return !IntentUtils.isLocationEnabled(App.getInstance());
    }
}
