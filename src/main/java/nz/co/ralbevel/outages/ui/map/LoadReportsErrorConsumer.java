package nz.co.ralbevel.outages.ui.map;

import android.view.View;

import com.welveza.android.Logger;
import com.welveza.android.compound.ViewUtils;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Error consumer for loading the map reports
 */
final class LoadReportsErrorConsumer implements Consumer {

    private final MapController mapController;

    /**
     * Instantiates the class
     *
     * @param mapController The {@link MapController} this consumes errors for
     */
    LoadReportsErrorConsumer(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Consumes an error that occurred while loading the reports
     *
     * @param throwable The {@link Throwable} that occurred
     */
    @Override
    public final void accept(final Object throwable) {
        // The value must be a Throwable, or this cast fails.
        Throwable error = (Throwable) throwable;
        // The filter row and indicator are hidden before the error is shown.
        ViewUtils.setVisible(false, new View[]{mapController.filterRow, mapController.loadingIndicator});

        // The parent must be a MainController, or this cast fails.
        MainController mainController = (MainController) mapController.getParentController();
        LoadingIndicatorCallback loadingCallback = mapController.loadingCallback;
        LoadingController loadingController = mainController.getLoadingController();
        // A missing loading controller is tolerated, and the error display and cleanup still run.
        if (loadingController != null) {
            loadingController.setLoadingCallback(loadingCallback);
        }

        ((MainController) mapController.getParentController()).showError(error);
        mapController.loadingIndicator.active = true;

        Logger.errorDetail("error=" + error.toString());
        // Markers are cleared last, so an info window click after a failed load finds no reports.
        mapController.outageMarkers.clear();
    }
}
