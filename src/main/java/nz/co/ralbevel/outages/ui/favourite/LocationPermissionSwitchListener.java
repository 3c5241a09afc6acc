package nz.co.ralbevel.outages.ui.favourite;

import android.support.v4.app.ac;
import android.view.ViewGroup;
import android.widget.CompoundButton;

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
        // Notifications are disabled: offer to open the settings
        if (!ac.a(App.getInstance()).a()) {
            BaseDialogController.Builder builder = new BaseDialogController.Builder().setTitle(R.string.dialog_ask_location_title)
                    .setMessage(R.string.dialog_ask_location_description).setPositiveButton(R.string.go_to_settings)
                    .setNegativeButton(R.string.no_thanks);
            BaseDialogController build = new BaseDialogController<>(builder.args);
            build.b(favouriteDialog);
            ControllerUtils.findRootController(favouriteDialog).getRouter()
                    .b(RouterTransaction.with(build).a(new FadeChangeHandler()).b(new FadeChangeHandler()));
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
                a.a.a.a_2.a(App.getInstance()).a().a(viewGroup).a(build.background);
            }
        }
    }
}
