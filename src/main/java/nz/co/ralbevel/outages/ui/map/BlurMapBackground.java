/*
 * Blurs the map screen into the background of the map controller's own dialog. The blur follows
 * the same steps as BlurDialogBackground, with the same source choice and radius 25. Only the map
 * controller is held.
 */
package nz.co.ralbevel.outages.ui.map;

import android.view.ViewGroup;

import nz.co.ralbevel.outages.App;

/**
 * Callback to set the background of the dialog of the provided {@link MapController}
 * after blurring the provided {@link MapController}
 */
final class BlurMapBackground implements BlurCallback {

    private final MapController mapController;

    BlurMapBackground(final MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public final void onBlurred() {
        ViewGroup source = null;
        if (mapController.getParentController() != null) {
            source = (ViewGroup) mapController.getParentController().getView();
        } else if (mapController.getView() instanceof ViewGroup) {
            source = (ViewGroup) mapController.getView();
        }
        if (source != null) {
            jp.wasabeef.blurry.Blurry.Composer blurBuilder = jp.wasabeef.blurry.Blurry.with(App.getInstance()).radius(25);
            blurBuilder.async();
            // dialogController is read when the callback fires, not when this object is built, so
            // the blur goes into whichever dialog is set at that moment.
            blurBuilder.capture(source).into(mapController.dialogController.background);
        }
    }
}
