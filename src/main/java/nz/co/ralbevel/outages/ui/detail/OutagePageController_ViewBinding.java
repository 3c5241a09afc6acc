/*
 * Binds the three slot TextViews of OutagePageController and sends a debounced click on any of
 * them to onSelect along with the tapped view. unbind may run only once: it clears the fields and
 * detaches the listeners, and a second call throws IllegalStateException.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class OutagePageController_ViewBinding implements Unbinder {
  private OutagePageController target;

  /**
   * The slot views are kept here so unbind can remove their listeners after the controller's
   * fields are set to null.
   */
  private View outage0View;

  private View outage1View;

  private View outage2View;

  public OutagePageController_ViewBinding(final OutagePageController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.outage_0, "field 'outage0' and method 'onSelect'");
    target.outage0 = Utils.castView(view, R.id.outage_0, "field 'outage0'", TextView.class);
    outage0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on because onSelect tells the slots apart by its id.
        target.onSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.outage_1, "field 'outage1' and method 'onSelect'");
    target.outage1 = Utils.castView(view, R.id.outage_1, "field 'outage1'", TextView.class);
    outage1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelect(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.outage_2, "field 'outage2' and method 'onSelect'");
    target.outage2 = Utils.castView(view, R.id.outage_2, "field 'outage2'", TextView.class);
    outage2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelect(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    OutagePageController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outage0 = null;
    target.outage1 = null;
    target.outage2 = null;

    outage0View.setOnClickListener(null);
    outage0View = null;
    outage1View.setOnClickListener(null);
    outage1View = null;
    outage2View.setOnClickListener(null);
    outage2View = null;
  }
}
