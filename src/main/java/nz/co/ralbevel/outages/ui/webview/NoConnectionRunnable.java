/*
 * Shows the no-connection error on the given loading controller when run, so that the error can be
 * posted with a delay through a Handler.
 */
package nz.co.ralbevel.outages.ui.webview;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.ui.common.LoadingController;

final class NoConnectionRunnable implements Runnable {
    private final LoadingController loadingController;

    NoConnectionRunnable(LoadingController loadingController) {
        this.loadingController = loadingController;
    }

    @Override
    public final void run() {
        loadingController.showError(new VectorException(ErrorType.NoConnection));
    }
}
