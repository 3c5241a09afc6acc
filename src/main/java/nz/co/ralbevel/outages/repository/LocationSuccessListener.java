package nz.co.ralbevel.outages.repository;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.ObservableEmitter;

import nz.co.ralbevel.outages.service.LocationProvider.LocationEvent;
import nz.co.ralbevel.outages.service.LocationProvider.LocationUpdate;

final class LocationSuccessListener implements OnSuccessListener<Location> {
    private final ObservableEmitter emitter;

    LocationSuccessListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Location location) {
        // The location is wrapped as a LOCATION_UPDATE, and the emitter then completes, which ends
        // this one-shot request.
        this.emitter.onNext(new LocationUpdate<>(LocationEvent.LOCATION_UPDATE, location));
        this.emitter.onComplete();
    }
}
