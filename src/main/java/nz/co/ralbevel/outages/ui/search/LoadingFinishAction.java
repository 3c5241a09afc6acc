/*
 * Passed to doFinally, it runs whether the current-location stream succeeds, fails or is disposed.
 * It clears locating so another lookup can start.
 */
package nz.co.ralbevel.outages.ui.search;

import io.reactivex.functions.Action;

final class LoadingFinishAction implements Action {
    private final SearchController controller;

    LoadingFinishAction(final SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.locating = false;
    }
}
