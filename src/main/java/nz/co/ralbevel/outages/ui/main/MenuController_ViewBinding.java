/*
 * Binds a MenuController to its menu layout: the constructor finds each view by id, fills the
 * controller's view fields and wires clicks to its handlers, and unbind undoes both. Ten views get
 * listeners and are kept here for unbind. The feedback view alone is optional and gets no listener
 * here, since MenuController attaches its own in onAttach.
 */
package nz.co.ralbevel.outages.ui.main;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class MenuController_ViewBinding implements Unbinder {
  private MenuController target;

  /**
   * Each click target is kept only to detach its listener in unbind; root and close are also
   * controller fields.
   */
  private View rootClickView;

  private View closeView;

  private View reportView;

  private View favouriteView;

  private View helpView;

  private View twitterView;

  private View facebookView;

  private View callIconView;

  private View callNumberView;

  private View termsView;

  /**
   * Every lookup except feedback is required and throws with its quoted description when the id is
   * missing or has the wrong type.
   */
  public MenuController_ViewBinding(final MenuController target, View source) {
    this.target = target;

    View view;
    // Clicks that reach the root view go to onRootClick, which closes the menu.
    view = Utils.findRequiredView(source, R.id.menu_root, "field 'root' and method 'onRootClick'");
    target.root = Utils.castView(view, R.id.menu_root, "field 'root'", FrameLayout.class);
    rootClickView = view;
    // Debounced, so a second click before the first is handled is dropped and a double tap does
    // not run a menu action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClick();
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.menu_content, "field 'content'", LinearLayoutCompat.class);
    // closeButton is typed as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.menu_close, "field 'closeButton' and method 'onClose'");
    target.closeButton = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    target.logo = Utils.findRequiredView(source, R.id.menu_logo, "field 'logo'");
    // Plain findViewById leaves feedbackButton null when the layout lacks it; onDialogConfirmed
    // checks for that.
    target.feedbackButton = source.findViewById(R.id.menu_feedback);
    target.version = Utils.findRequiredViewAsType(source, R.id.menu_version, "field 'version'", TextView.class);
    // The remaining menu items are click-only: they have no controller field and are found here
    // just to route clicks.
    view = Utils.findRequiredView(source, R.id.menu_report, "method 'onReport'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_favourite, "method 'onFavourite'");
    favouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavourite();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_help, "method 'onHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_twitter, "method 'onTwitter'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_facebook, "method 'onFacebook'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebook();
      }
    });
    // The call icon and the call number both route to onCall, so each needs its own listener and
    // its own unbind entry.
    view = Utils.findRequiredView(source, R.id.menu_call_icon, "method 'onCall'");
    callIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_call_number, "method 'onCall'");
    callNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_terms, "method 'onTerms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTerms();
      }
    });
  }

  /**
   * Undoes the constructor once, in the same order: controller fields first, then listeners.
   */
  @Override
  public void unbind() {
    MenuController target = this.target;
    // A second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.content = null;
    target.closeButton = null;
    target.logo = null;
    // Cleared like the required fields even when the lookup found nothing.
    target.feedbackButton = null;
    target.version = null;

    // Detaching listeners drops each view's hold on the anonymous listener and, through it, on the
    // controller.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    favouriteView.setOnClickListener(null);
    favouriteView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    callIconView.setOnClickListener(null);
    callIconView = null;
    callNumberView.setOnClickListener(null);
    callNumberView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
