package nz.co.ralbevel.outages.ui.favourite;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.common.BaseDialogController_ViewBinding;

/**
 * Binds the favourite dialog's address label, name field and notify switch on top of the base
 * dialog's own bindings, and clears them on unbind.
 */
public class FavouriteDialog_ViewBinding extends BaseDialogController_ViewBinding {

    private FavouriteDialog target;

    public FavouriteDialog_ViewBinding(FavouriteDialog target, View source) {
        // The base binding runs first, so the shared dialog views are bound before these.
        super(target, source);
        this.target = target;

        target.address = Utils.findRequiredViewAsType(source, R.id.dialog_favourite_address, "field 'address'", TextView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.dialog_favourite_edit, "field 'editText'", EditText.class);
        target.notifySwitch = Utils.findRequiredViewAsType(source, R.id.dialog_favourite_notify, "field 'notifySwitch'", SwitchCompat.class);
    }

    @Override
    public final void unbind() {
        FavouriteDialog target = this.target;
        // A second unbind throws because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.address = null;
        target.editText = null;
        target.notifySwitch = null;

        // These fields are cleared before the base binding releases its own.
        super.unbind();
    }
}
