/*
 * Binds the favourite row holder's views. The constructor looks up each required view in the row
 * by id and assigns it to a holder field, and unbind clears those fields again. Each lookup throws
 * if its view is absent or of the wrong type, naming the field in the message.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class FavouriteAdapter$Holder_ViewBinding implements Unbinder {

    private FavouriteAdapter.Holder target;

    public FavouriteAdapter$Holder_ViewBinding(FavouriteAdapter.Holder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.favourite_name, "field 'name'", TextView.class);
        target.noOutageStatus = Utils.findRequiredViewAsType(source, R.id.favourite_no_outage_status, "field 'noOutageStatus'", TextView.class);
        target.unplannedStatus = Utils.findRequiredViewAsType(source, R.id.favourite_unplanned_status, "field 'unplannedStatus'", TextView.class);
        target.plannedStatus = Utils.findRequiredViewAsType(source, R.id.favourite_planned_status, "field 'plannedStatus'", TextView.class);
        target.edit = Utils.findRequiredViewAsType(source, R.id.favourite_edit, "field 'edit'", AppCompatImageView.class);
    }

    @Override
    public final void unbind() {
        FavouriteAdapter.Holder target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.name = null;
        target.noOutageStatus = null;
        target.unplannedStatus = null;
        target.plannedStatus = null;
        target.edit = null;
    }
}
