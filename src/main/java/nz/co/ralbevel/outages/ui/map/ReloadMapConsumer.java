package nz.co.ralbevel.outages.ui.map;

import io.reactivex.functions.Consumer;

/**
 * Callback receiver for when the map is forcefully reloaded
 */
final class ReloadMapConsumer implements Consumer {

    static final Consumer INSTANCE = new ReloadMapConsumer();

    private ReloadMapConsumer() {}

    @Override
    public final void accept(final Object outages) {
        // The received value is ignored, and every emission triggers the same static handling.
        MapController.onMapReloaded();
    }
}
