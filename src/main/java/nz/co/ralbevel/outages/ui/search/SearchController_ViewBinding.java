/*
 * Connects SearchController's annotated fields to views of its layout by id, and wires the back
 * icon and current-location views to onBackClick and onCurrentLocationClick through debouncing
 * listeners. Every lookup is required, so a missing or mistyped view throws during binding. unbind
 * nulls every field, including the loadingContainer that getLoadingController checks, detaches
 * both listeners, and throws if called a second time.
 */
package nz.co.ralbevel.outages.ui.search;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class SearchController_ViewBinding implements Unbinder {
  private SearchController target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View backIconView;

  private View currentLocationView;

  public SearchController_ViewBinding(final SearchController target, View source) {
    this.target = target;

    View view;
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchText'", EditText.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    // topDivider is declared as a plain View, so it needs no type check.
    target.topDivider = Utils.findRequiredView(source, R.id.search_top_divider, "field 'topDivider'");
    target.errorView = Utils.findRequiredViewAsType(source, R.id.search_error_prompt, "field 'errorView'", LinearLayoutCompat.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_adapter, "field 'recyclerView'", RecyclerView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.search_loading, "field 'loadingContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_back_icon, "method 'onBackClick'");
    backIconView = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap cannot
    // pop twice or start two location lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_current_location, "method 'onCurrentLocationClick'");
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onCurrentLocationClick();
      }
    });
  }

  @Override
  public final void unbind() {
    SearchController target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.searchTitle = null;
    target.topDivider = null;
    target.errorView = null;
    target.recyclerView = null;
    // With loadingContainer null, getLoadingController returns null and the controller's late
    // callbacks skip the loading area.
    target.loadingContainer = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the target, after unbind.
    backIconView.setOnClickListener(null);
    backIconView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
  }
}
