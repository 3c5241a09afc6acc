package nz.co.ralbevel.outages.ui.map;

import io.reactivex.functions.BiConsumer;

/**
 * Clears the map and forgets the location marker
 */
final class MapLifecycleDisposer implements BiConsumer {

    private final MapController mapController;

    /**
     * Instantiates the {@link MapLifecycleDisposer}
     *
     * @param mapController The {@link MapController} to clean up the
     *                      {@link com.google.android.gms.maps.GoogleMap} for
     */
    MapLifecycleDisposer(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Clears the map, if there is one, and drops the location marker
     */
    @Override
    public final void accept(Object o, Object o2) {
        // Without a map there is nothing to clear, but the location marker is still dropped. Both
        // arguments are ignored.
        if (mapController.googleMap != null) {
            mapController.googleMap.clear();
        }
        mapController.locationMarker = null;
    }
}
