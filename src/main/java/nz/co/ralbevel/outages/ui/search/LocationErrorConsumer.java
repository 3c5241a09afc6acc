/*
 * Error handler for the reportability check in the report flow. It puts the loading area into its
 * error state with the throwable, then logs the error message.
 */
package nz.co.ralbevel.outages.ui.search;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.ui.common.LoadingController;

final class LocationErrorConsumer implements Consumer<Throwable> {
    private final SearchController controller;
    private final LoadingController loadingController;

    LocationErrorConsumer(final SearchController controller, final LoadingController loadingController) {
        this.controller = controller;
        this.loadingController = loadingController;
    }

    @Override
    public final void accept(final Throwable error) {
        loadingController.showError(error);
        Logger.errorDetail(error.getMessage());
    }
}
