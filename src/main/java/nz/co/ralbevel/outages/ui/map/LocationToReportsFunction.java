package nz.co.ralbevel.outages.ui.map;

import android.location.Location;

import io.reactivex.functions.Function;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.service.LocationProvider;

/**
 * Function that turns location updates into a place lookup
 */
final class LocationToReportsFunction implements Function {

    private final MapController mapController;

    /**
     * Instantiates the {@link LocationToReportsFunction}
     *
     * @param mapController The {@link MapController} to fetch
     *                      location reports for
     */
    LocationToReportsFunction(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Looks up the place for a location update
     *
     * @param value The location update
     * @return The {@link io.reactivex.Observable} of the place at the updated location, or empty if there is no location
     * @throws Exception If location services are disabled or the permission is denied
     */
    @Override
    public final Object apply(final Object value) throws Exception {
        LocationProvider.LocationUpdate locationUpdate = (LocationProvider.LocationUpdate) value;
        io.reactivex.Observable<PlaceDetail> places;
        // SERVICES_DISABLED and PERMISSION_MISSING throw, so the stream ends with an error rather than an
        // empty result. Both use the same message.
        switch (locationUpdate.type) {
            case SERVICES_DISABLED:
            case PERMISSION_MISSING:
                throw new Exception("Location services are disabled");
            case LOCATION_UPDATE: {
                // A location arrived, so the stored location denial is cleared, even when the
                // location turns out to be null.
                mapController.filterStore.setLocationDenied(false);
                Location location = (Location) locationUpdate.value;
                // A null location falls through to default and yields an empty result, with no
                // place lookup.
                if (location != null) {
                    places = App.getInstance().getMapsClient().fetchAddress(location).toObservable();
                    break;
                }
            }
            default:
                places = io.reactivex.Observable.empty();
                break;
        }
        return places;
    }

}
