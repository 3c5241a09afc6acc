/*
 * Blurs the map screen into a dialog's background after the map has been blurred. onBlurred takes
 * the parent controller's view when the map has a parent, and otherwise the map controller's own
 * view if it is a ViewGroup. It then captures that view with Blurry at radius 25 and writes the
 * blurred image into the background view of the dialog given to the constructor.
 */
package nz.co.ralbevel.outages.ui.map;

import android.view.ViewGroup;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;

/**
 * Callback to set the background of a provided {@link BaseDialogController}
 * after blurring the background of provided {@link MapController}
 */
public final class BlurDialogBackground implements BlurCallback {

    private final MapController mapController;
    private final BaseDialogController dialogController;

    public BlurDialogBackground(final MapController mapController, final BaseDialogController dialogController) {
        this.mapController = mapController;
        this.dialogController = dialogController;
    }

    @Override
    public final void onBlurred() {
        // If the map has no parent and its own view is not a ViewGroup, source stays null and no
        // blur is done.
        ViewGroup source = null;
        if (mapController.getParentController() != null) {
            source = (ViewGroup) mapController.getParentController().getView();
        } else if (mapController.getView() instanceof ViewGroup) {
            source = (ViewGroup) mapController.getView();
        }
        if (source != null) {
            jp.wasabeef.blurry.Blurry.Composer blurBuilder = jp.wasabeef.blurry.Blurry.with(App.getInstance()).radius(25);
            // Asynchronous mode is set on the composer before capture, so the blur is configured
            // to run in the background instead of on the caller's thread.
            blurBuilder.async();
            blurBuilder.capture(source).into(dialogController.background);
        }
    }
}
