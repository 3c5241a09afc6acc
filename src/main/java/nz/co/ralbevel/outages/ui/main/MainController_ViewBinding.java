/*
 * Connects a MainController to its inflated layout. The constructor finds each view by id, casts
 * it to the field's type and stores it on the controller. It also attaches click listeners that
 * call the controller's handlers. The five clickable views are kept here so unbind can detach
 * their listeners. unbind must run at most once after the constructor, and it clears the
 * controller's view fields so the controller no longer holds the old views.
 */
package nz.co.ralbevel.outages.ui.main;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class MainController_ViewBinding implements Unbinder {
  private MainController target;

  /**
   * Click targets are kept only so unbind can remove their listeners; of these, only the bottom
   * button and star are also controller fields.
   */
  private View bottomButtonView;

  private View starView;

  private View menuIconView;

  private View searchBarView;

  private View currentLocationView;

  /**
   * The layout must contain all fifteen ids used here; a missing id makes the lookup throw with
   * the quoted description in its message.
   */
  public MainController_ViewBinding(final MainController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so a view of another type throws here
    // with the field's description.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.main_root, "field 'rootView'", ViewGroup.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.main_map, "field 'mapContainer'", ViewGroup.class);
    target.errorContainer = Utils.findRequiredViewAsType(source, R.id.main_error_panel, "field 'errorContainer'", ViewGroup.class);
    target.menuContainer = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'menuContainer'", ViewGroup.class);
    target.overviewContainer = Utils.findRequiredViewAsType(source, R.id.main_bottom_panel, "field 'overviewContainer'", ViewGroup.class);
    target.overviewHeader = Utils.findRequiredViewAsType(source, R.id.main_bottom_super_title, "field 'overviewHeader'", TextView.class);
    target.overviewTitle = Utils.findRequiredViewAsType(source, R.id.main_bottom_title, "field 'overviewTitle'", TextView.class);
    target.overviewDescription = Utils.findRequiredViewAsType(source, R.id.main_bottom_description, "field 'overviewDescription'", TextView.class);
    // The bottom button is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.main_bottom_button, "field 'bottomButton' and method 'onBottomButtonClick'");
    target.bottomButton = Utils.castView(view, R.id.main_bottom_button, "field 'bottomButton'", TextView.class);
    bottomButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a quick double tap calls onBottomButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomButtonClick();
      }
    });
    // Same pattern as the bottom button: the star image becomes overviewIcon and its clicks go to
    // onStarClick.
    view = Utils.findRequiredView(source, R.id.main_bottom_star, "field 'overviewIcon' and method 'onStarClick'");
    target.overviewIcon = Utils.castView(view, R.id.main_bottom_star, "field 'overviewIcon'", ImageView.class);
    starView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClick();
      }
    });
    target.overviewArrow = Utils.findRequiredViewAsType(source, R.id.main_bottom_arrow, "field 'overviewArrow'", ImageView.class);
    target.detailContainer = Utils.findRequiredViewAsType(source, R.id.main_detail_panel, "field 'detailContainer'", ViewGroup.class);
    // The menu icon, search bar and current location views only forward clicks; the controller has
    // no field for them, so no cast is done.
    view = Utils.findRequiredView(source, R.id.main_menu_icon, "method 'onMenuIconClick'");
    menuIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_search_bar, "method 'onSearchBarClick'");
    searchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_current_location, "method 'onCurrentLocationClick'");
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentLocationClick();
      }
    });
  }

  /**
   * Reverses the constructor: target is cleared first so a second call throws, then every view
   * field is nulled and each listener detached.
   */
  @Override
  public void unbind() {
    MainController target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.mapContainer = null;
    target.errorContainer = null;
    target.menuContainer = null;
    target.overviewContainer = null;
    target.overviewHeader = null;
    target.overviewTitle = null;
    target.overviewDescription = null;
    target.bottomButton = null;
    target.overviewIcon = null;
    target.overviewArrow = null;
    target.detailContainer = null;

    // Removing the listeners drops each anonymous listener's reference to the controller, which
    // the views would otherwise keep.
    bottomButtonView.setOnClickListener(null);
    bottomButtonView = null;
    starView.setOnClickListener(null);
    starView = null;
    menuIconView.setOnClickListener(null);
    menuIconView = null;
    searchBarView.setOnClickListener(null);
    searchBarView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
  }
}
