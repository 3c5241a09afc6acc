/*
 * Binds WelcomeController's pager, indicator and two text buttons from the inflated layout, and
 * routes taps on skip and next to onSkip and onNext. unbind clears the fields and listeners again.
 */
package nz.co.ralbevel.outages.ui.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import me.relex.circleindicator.CircleIndicator;

import nz.co.ralbevel.outagemanager.R;

public class WelcomeController_ViewBinding implements Unbinder {
  private WelcomeController target;

  private View skipClickView;

  private View nextClickView;

  public WelcomeController_ViewBinding(final WelcomeController target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.welcome_viewpager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.welcome_indicator, "field 'indicator'", CircleIndicator.class);
    // Skip and next each serve as both a field and a click target, so each view is found once,
    // cast to the field's type, and kept so its listener can be detached later.
    view = Utils.findRequiredView(source, R.id.welcome_skip, "field 'skipView' and method 'onSkip'");
    target.skipView = Utils.castView(view, R.id.welcome_skip, "field 'skipView'", TextView.class);
    skipClickView = view;
    // target is final so that the anonymous listener can call onSkip on it after the constructor
    // returns.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_next, "field 'nextView' and method 'onNext'");
    target.nextView = Utils.castView(view, R.id.welcome_next, "field 'nextView'", TextView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onNext();
      }
    });
  }

  @Override
  public final void unbind() {
    WelcomeController target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
    target.skipView = null;
    target.nextView = null;

    // Removing the listeners means the views no longer hold a path back to the controller.
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
