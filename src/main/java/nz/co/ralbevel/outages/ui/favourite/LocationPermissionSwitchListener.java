/*
 * Reacts to the switch in the favourite dialog. Turning it on while the app's notifications are
 * disabled pushes a prompt dialog on the root controller's router and targets that prompt at the
 * favourite dialog. It then fills the prompt's background with a blurred capture of the view
 * behind it. Turning the switch off, or turning it on while notifications are allowed, does
 * nothing.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.support.v4.app.NotificationManagerCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bluelinelabs.conductor.RouterTransaction;

import jp.wasabeef.blurry.Blurry;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.FadeChangeHandler;
import nz.co.ralbevel.outages.util.ControllerUtils;

final class LocationPermissionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final FavouriteDialog dialog;

    LocationPermissionSwitchListener(FavouriteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FavouriteDialog favouriteDialog = this.dialog;
        // Notifications are turned on here but disabled for the app: offer to open the settings
        if (isChecked && !NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()) {
            // The prompt offers a go-to-settings button and a no-thanks button; only the builder's
            // args are handed to the new dialog.
            BaseDialogController.Builder builder = new BaseDialogController.Builder().setTitleRes(R.string.dialog_ask_location_title)
                    .setMessageRes(R.string.dialog_ask_location_description).setPositiveRes(R.string.go_to_settings)
                    .setNegativeRes(R.string.no_thanks);
            BaseDialogController settingsDialog = new BaseDialogController<>(builder.args);
            // The favourite dialog becomes the prompt's target controller, so the prompt can find
            // it through getTargetController.
            settingsDialog.setTargetController(favouriteDialog);
            // Pushed on the router of the root controller found from the favourite dialog, fading
            // on both push and pop.
            ControllerUtils.findRootController(favouriteDialog).getRouter()
                    .pushController(RouterTransaction.with(settingsDialog).pushChangeHandler(new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler()));
            // The blur target is the first ViewGroup found in favouriteDialog.getParentController().getView(), then
            // favouriteDialog.getView(). If there is none, the settings dialog shows without a blurred
            // background.
            ViewGroup viewGroup = null;
            if (favouriteDialog.getParentController() != null) {
                viewGroup = (ViewGroup) favouriteDialog.getParentController().getView();
            } else if (favouriteDialog.getView() instanceof ViewGroup) {
                viewGroup = (ViewGroup) favouriteDialog.getView();
            }
            if (viewGroup != null) {
                // Blurred with radius 25 from the chosen view into the prompt's background view,
                // after the push has been queued.
                Blurry.with(App.getInstance()).radius(25).capture(viewGroup).into(settingsDialog.background);
            }
        }
    }
}
