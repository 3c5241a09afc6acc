// Stand-in for fused location's FusedLocationProviderClient: the served play-services-location
// needs the Google Play services app, which no machine here has. This client asks Android's
// LocationManager instead (a Robolectric run sets it through ShadowLocationManager) and answers
// through the served play-services-tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuses the GPS provider (asked for high accuracy only) and the network provider.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return a task with the newest location that any enabled provider knows, or null
     */
    public Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return Tasks.forResult(last);
    }

    /**
     * Calls back on the looper, or on the calling thread's looper when it is null (the main
     * looper if that thread has none). A callback that is already registered is registered
     * afresh. The callback first hears whether location is available.
     */
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request,
                                                          final LocationCallback callback,
                                                          Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getAllProviders()) {
            boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                    || LocationManager.GPS_PROVIDER.equals(provider)
                    && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
            if (wanted) {
                providers.add(provider);
            }
        }
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(availability(providers));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(availability(providers));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
        listeners.put(callback, listener);
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
        }
        new Handler(looper).post(() -> {
            if (isRegistered(callback, listener)) {
                callback.onLocationAvailability(availability(providers));
            }
        });
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private synchronized boolean isRegistered(LocationCallback callback, LocationListener listener) {
        return listeners.get(callback) == listener;
    }

    /** Available while any of the providers is enabled. */
    private LocationAvailability availability(List<String> providers) {
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                return new LocationAvailability(true);
            }
        }
        return new LocationAvailability(false);
    }
}
