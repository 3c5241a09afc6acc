/*
 * Dialog for saving a new location or editing a saved one, showing the address, an editable name
 * and a notification switch. newInstance stores the favourite and a save flag in the arguments,
 * and the edit form also gets a Remove button as its negative action. On inflation the fields are
 * filled from the stored favourite, and getFavourite copies the edited name and switch state back
 * onto that favourite for the caller. The dialog also listens to its own sub-dialogs and opens app
 * settings when one is confirmed.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;

import com.welveza.android.compound.KeyboardUtils;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;

public class FavouriteDialog extends BaseDialogController implements DialogListener {

    @BindView(R.id.dialog_favourite_address) TextView address;
    @BindView(R.id.dialog_favourite_edit) EditText editText;
    @BindView(R.id.dialog_favourite_notify) SwitchCompat notifySwitch;

    public FavouriteDialog(Bundle args) {
        super(args);
    }

    public static FavouriteDialog newInstance(Favourite favourite, boolean isSave) {
        // Both forms use Save as the positive button.
        Builder builder = new Builder().setPositiveRes(R.string.save);

        if (isSave) {
            builder.setTitleRes(R.string.dialog_save_location_title);
        } else {
            // Only the edit form has a negative button, which FavouriteController treats as a
            // remove request.
            builder.setNegativeRes(R.string.remove);
            builder.setTitleRes(R.string.dialog_edit_location_title);
        }

        Bundle args = builder.args;
        args.putSerializable("ARG_FAVOURITE", favourite);
        args.putBoolean("ARG_SAVE", isSave);

        return new FavouriteDialog(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_content_favourite;
    }

    @Override
    protected final void onContentInflated(View contentView) {
        super.onContentInflated(contentView);

        Favourite favourite = (Favourite) getArgs().getSerializable("ARG_FAVOURITE");
        // Defaults to false if the flag is absent.
        boolean isSave = getArgs().getBoolean("ARG_SAVE", false);
        if (favourite != null) {
            address.setText(favourite.getAddress());
            editText.setText(favourite.getName());
            // The save form always starts with notifications on; the edit form shows the stored
            // setting.
            notifySwitch.setChecked(isSave || favourite.isNotifyMe());
            // The listener is attached after setChecked, so filling the form does not trigger it.
            notifySwitch.setOnCheckedChangeListener(
                    new LocationPermissionSwitchListener(
                            this));
        }
    }

    @Override
    protected final void onDestroyView(View view) {
        super.onDestroyView(view);
        // Hides the keyboard opened for the name field when the dialog's view goes away.
        KeyboardUtils.hideKeyboardFor(editText);
    }

    @Override
    public final void onDialogConfirmed(BaseDialogController subDialog) {
        // Any confirmed sub-dialog opens the app's system settings.
        App.getInstance().openAppSettings();
    }

    @Override
    public final void onDialogDeclined(BaseDialogController dialog) {

    }

    @Override
    public final void onDialogHidden(BaseDialogController dialog) {

    }

    public final Favourite getFavourite() {
        // Re-reads the favourite from the arguments on each call and writes the trimmed name and
        // switch state onto it, returning null if none was stored; it needs the bound views, so it
        // must run before the view is destroyed.
        Favourite favourite = (Favourite) getArgs().getSerializable("ARG_FAVOURITE");

        if (favourite != null) {
            favourite.setName(editText.getTrimedStr());
            favourite.setNotifyMe(notifySwitch.isChecked());
        }

        return favourite;
    }

}
