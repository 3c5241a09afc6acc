package nz.co.ralbevel.outages.ui.map;

import io.reactivex.functions.Consumer;

/**
 * Callback receiver that reports a location error to the {@link MapController}
 */
final class LocationErrorLogger implements Consumer {

    /**
     * A shared single instance, since it keeps no state.
     */
    static final Consumer INSTANCE = new LocationErrorLogger();

    private LocationErrorLogger() {}

    @Override
    public final void accept(final Object throwable) {
        // The received value is ignored.
        MapController.logLocationError();
    }
}
