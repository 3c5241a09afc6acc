/*
 * Adds the remove dialog's address label to the base dialog binding and clears it on unbind.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.view.View;

import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.common.BaseDialogController_ViewBinding;

public class FavouriteRemoveDialog_ViewBinding extends BaseDialogController_ViewBinding {

    private FavouriteRemoveDialog target;

    public FavouriteRemoveDialog_ViewBinding(FavouriteRemoveDialog target, View source) {
        // The base bindings are set up first.
        super(target, source);
        this.target = target;

        target.address = Utils.findRequiredViewAsType(source, R.id.dialog_remove_favourite_address, "field 'address'", TextView.class);
    }

    @Override
    public final void unbind() {
        FavouriteRemoveDialog target = this.target;
        // Unbinding twice throws, since the target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.address = null;

        // The base binding is released last.
        super.unbind();
    }
}
