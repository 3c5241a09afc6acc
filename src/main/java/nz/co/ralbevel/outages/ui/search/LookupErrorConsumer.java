/*
 * Handles a failed place-details fetch after a result row is tapped. The loading area shows the
 * error, a short toast says the address lookup failed, and the failure is logged.
 */
package nz.co.ralbevel.outages.ui.search;

import android.widget.Toast;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.LoadingController;

final class LookupErrorConsumer implements Consumer<Throwable> {
    private final SearchController controller;
    private final LoadingController loadingController;

    LookupErrorConsumer(final SearchController controller, final LoadingController loadingController) {
        this.controller = controller;
        this.loadingController = loadingController;
    }

    @Override
    public final void accept(final Throwable error) {
        loadingController.showError(error);
        Toast.makeText(App.getInstance(), "Lookup address failed", Toast.LENGTH_SHORT).show();
        Logger.error();
    }
}
