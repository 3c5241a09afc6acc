/*
 * Adds the errorMsg view from the content layout to the base dialog binding. The parent
 * constructor binds the shared frame first. unbind clears errorMsgView and then hands on to the
 * parent, so each level clears only its own fields and a second call throws here.
 */
package nz.co.ralbevel.outages.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import nz.co.ralbevel.outagemanager.R;

public final class GenericErrorDialog_ViewBinding extends BaseDialogController_ViewBinding {

  private GenericErrorDialog target;

  public GenericErrorDialog_ViewBinding(GenericErrorDialog target, View view) {
    super(target, view);
    this.target = target;

    target.errorMsgView = Utils.findRequiredViewAsType(view, R.id.errorMsg, "field 'errorMsgView'", TextView.class);
  }

  @Override
  public final void unbind() {
    GenericErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorMsgView = null;

    super.unbind();
  }
}
