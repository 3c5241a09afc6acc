/*
 * Connects a BaseDialogController to its inflated frame. The constructor looks up the background,
 * title, message and both button views, throwing if a required id is missing or has the wrong
 * type, and wires the positive, negative and close views to the controller's click methods. unbind
 * reverses every field assignment and removes the three click listeners; it may run only once per
 * instance.
 */
package nz.co.ralbevel.outages.ui.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class BaseDialogController_ViewBinding implements Unbinder {

  private BaseDialogController target;

  private View positiveView;

  private View negativeView;

  /**
   * The close view has no field on the controller and is kept here only so unbind can remove its
   * listener.
   */
  private View closeView;

  public BaseDialogController_ViewBinding(final BaseDialogController target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.dialog_background, "field 'background'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_positive, "field 'positive' and method 'positiveClick'");
    target.positive = Utils.castView(view, R.id.dialog_positive, "field 'positive'", TextView.class);
    positiveView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable message it posts has run,
    // so taps in quick succession reach positiveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.positiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_negative, "field 'negative' and method 'negativeClick'");
    target.negative = Utils.castView(view, R.id.dialog_negative, "field 'negative'", TextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.negativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    BaseDialogController target = this.target;
    // A second unbind throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.title = null;
    target.message = null;
    target.positive = null;
    target.negative = null;

    // Listeners are removed because each anonymous listener captures target, which would otherwise
    // keep the controller reachable from the views.
    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
