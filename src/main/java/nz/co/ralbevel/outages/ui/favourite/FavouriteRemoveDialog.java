/*
 * Confirmation dialog for removing a saved location. newInstance stores the favourite in the
 * arguments and sets Remove as the positive button, and on inflation the address label shows a
 * formatted message naming the favourite.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;

public class FavouriteRemoveDialog extends BaseDialogController {

    @BindView(R.id.dialog_remove_favourite_address) TextView address;

    public FavouriteRemoveDialog(Bundle args) {
        super(args);
    }

    public static FavouriteRemoveDialog newInstance(Favourite favourite) {
        // No negative button is configured here.
        Bundle args = new Builder()
                .setTitleRes(R.string.dialog_remove_location_title)
                .setPositiveRes(R.string.remove)
                .args;

        args.putSerializable("ARG_FAVOURITE", favourite);

        return new FavouriteRemoveDialog(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_content_remove_favourite;
    }

    @Override
    protected final void onContentInflated(View contentView) {
        super.onContentInflated(contentView);

        Favourite favourite = (Favourite) getArgs().getSerializable("ARG_FAVOURITE");
        // With no stored favourite, the label keeps its layout text.
        if (favourite != null) {
            address.setFormattedText(R.string.dialog_remove_location_name, favourite.getDisplayName());
        }
    }
}
