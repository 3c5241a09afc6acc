/*
 * Binds a search row holder's favourite star and address view to the views with the matching ids
 * in the inflated row; binding fails at once if either view is missing or has the wrong type.
 * unbind clears both fields and may run only once, because a second call throws.
 */
package nz.co.ralbevel.outages.ui.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.widget.AddressView;

public class SearchAdapter$Holder_ViewBinding implements Unbinder {
  private SearchAdapter.Holder target;

  public SearchAdapter$Holder_ViewBinding(SearchAdapter.Holder target, View source) {
    this.target = target;

    target.favourite = Utils.findRequiredViewAsType(source, R.id.favourite_indicator, "field 'favourite'", ImageView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'addressView'", AddressView.class);
  }

  @Override
  public final void unbind() {
    SearchAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favourite = null;
    target.addressView = null;
  }
}
