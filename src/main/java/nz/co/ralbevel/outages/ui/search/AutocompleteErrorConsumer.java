/*
 * Handles a failed autocomplete request for the search screen. It logs the error message, then
 * passes the throwable to the loading controller so the loading area shows its error state.
 */
package nz.co.ralbevel.outages.ui.search;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.ui.common.LoadingController;

final class AutocompleteErrorConsumer implements Consumer<Throwable> {
    private final SearchController controller;
    private final LoadingController loadingController;

    AutocompleteErrorConsumer(final SearchController controller, final LoadingController loadingController) {
        this.controller = controller;

        this.loadingController = loadingController;
    }

    @Override
    public final void accept(final Throwable error) {
        Logger.errorDetail(error.getMessage());

        this.loadingController.showError(error);
    }
}
