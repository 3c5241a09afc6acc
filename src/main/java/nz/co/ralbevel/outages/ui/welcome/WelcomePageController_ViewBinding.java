/*
 * Binds the image, title and body views of WelcomePageController from the inflated layout and
 * clears them on unbind; no click handlers are involved.
 */
package nz.co.ralbevel.outages.ui.welcome;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;

import nz.co.ralbevel.outagemanager.R;

public class WelcomePageController_ViewBinding implements Unbinder {
  private WelcomePageController target;

  public WelcomePageController_ViewBinding(WelcomePageController target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.welcome_page_image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.welcome_page_title, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.welcome_page_body, "field 'body'", TextView.class);
  }

  @Override
  public final void unbind() {
    WelcomePageController target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.body = null;
  }
}
