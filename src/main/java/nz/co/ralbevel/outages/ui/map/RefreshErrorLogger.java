package nz.co.ralbevel.outages.ui.map;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for refreshing the reports
 */
final class RefreshErrorLogger implements Consumer {

    private final MapController mapController;

    /**
     * Instantiates the class
     *
     * @param mapController The {@link MapController} to handle
     *                      errors for
     */
    RefreshErrorLogger(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Consumes the error that occurred during the reports refresh.  Simply logs that it occurred
     *
     * @param throwable The {@link Throwable} that occurred
     */
    @Override
    public final void accept(Object throwable) {
        // Only a fixed message is logged, not the error itself. Unlike the load error path, no
        // views or markers are changed.
        Logger.errorDetail("Unable to refresh reports");
    }
}
