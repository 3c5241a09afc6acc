/*
 * Wraps the fused location client as the app's location source, in two forms. Continuous updates
 * flow through one shared PublishSubject. requestUpdates either publishes SERVICES_DISABLED or
 * PERMISSION_MISSING, or registers the callback, which publishes availability changes and location
 * fixes. removeUpdates unregisters the callback and publishes STOPPED. getLastLocation instead
 * builds a fresh one-shot Observable per subscriber through LocationSubscribe, which reuses the
 * static checks and the client.
 */
package nz.co.ralbevel.outages.repository;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.welveza.android.compound.IntentUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import nz.co.ralbevel.outages.App;

public final class LocationProvider implements nz.co.ralbevel.outages.service.LocationProvider<Location> {
    /**
     * A hot subject: subscribers see only events published after they subscribe, so subscribe to
     * getUpdates before calling requestUpdates.
     */
    final PublishSubject<LocationUpdate<Location>> subject = PublishSubject.create();
    final FusedLocationProviderClient client;
    /**
     * One callback instance, so removeUpdates unregisters the same object that requestUpdates
     * registered.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public final void onLocationAvailability(LocationAvailability availability) {
            LocationEvent event = availability.isLocationAvailable() ? LocationEvent.AVAILABLE : LocationEvent.UNAVAILABLE;
            subject.onNext(new LocationUpdate(event, null));
        }

        @Override
        public final void onLocationResult(LocationResult locationResult) {
            // Only the most recent location in the result batch is published.
            subject.onNext(new LocationUpdate<>(
                    LocationEvent.LOCATION_UPDATE,
                    locationResult.getLastLocation()
            ));
        }
    };

    public LocationProvider(FusedLocationProviderClient client) {
        this.client = client;
    }

    @Override
    public final Observable<LocationUpdate<Location>> getUpdates() {
        return subject;
    }

    @Override
    @SuppressLint("MissingPermission")
    public final Observable<LocationUpdate<Location>> getLastLocation() {
        return Observable.create(new LocationSubscribe(this));
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void requestUpdates() {
        // Services are checked before permission, so with both off only SERVICES_DISABLED is
        // published and no request is made.
        if (isLocationServicesDisabled()) {
            subject.onNext(new LocationUpdate(LocationEvent.SERVICES_DISABLED, null));
        } else if (isPermissionMissing()) {
            subject.onNext(new LocationUpdate(LocationEvent.PERMISSION_MISSING, null));
        } else {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Requests a high-accuracy fix roughly every 5000 ms (5 s).
            locationRequest.setInterval(5000L);
            // Register the callback with the fused location client
            client.requestLocationUpdates(locationRequest, callback, null);
        }
    }

    @Override
    public final void removeUpdates() {
        // STOPPED is published even when updates were never requested.
        client.removeLocationUpdates(callback);
        subject.onNext(new LocationUpdate(LocationEvent.STOPPED, null));
    }

    /**
     * Checks only fine location; requestUpdates and LocationSubscribe both rely on it.
     */
    static boolean isPermissionMissing() {
        return ActivityCompat.checkSelfPermission(App.getInstance(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
    }

    static boolean isLocationServicesDisabled() {
        return !IntentUtils.isLocationEnabled(App.getInstance());
    }
}
