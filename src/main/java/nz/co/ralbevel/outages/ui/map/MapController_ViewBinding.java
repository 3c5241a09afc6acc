/*
 * Binds MapController's view fields to views in its layout and routes clicks on the three filter
 * toggles to onTogglePlanned. The constructor looks up each required view by id; the lookup fails
 * when a view is missing or has the wrong type. It keeps the three toggle views so unbind can
 * detach their click listeners. unbind clears every bound field and listener, and a second call
 * throws IllegalStateException.
 */
package nz.co.ralbevel.outages.ui.map;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.common.LoadingIndicator;

public class MapController_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private MapController target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View togglePlannedView;
    private View toggleUnplannedView;
    private View toggleReportedView;

    public MapController_ViewBinding(final MapController target, View source) {
        this.target = target;

        View view;
        // The description strings passed to these lookups appear in the failure message when a
        // view is missing or has the wrong type.
        target.filterRow = Utils.findRequiredViewAsType(source, R.id.map_filter, "field 'filterRow'", LinearLayoutCompat.class);
        view = Utils.findRequiredView(source, R.id.map_toggle_planned, "field 'togglePlanned' and method 'onTogglePlanned'");
        target.togglePlanned = Utils.castView(view, R.id.map_toggle_planned, "field 'togglePlanned'", TextView.class);
        togglePlannedView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so one rapid double tap toggles a filter once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                // castParam checks that the clicked view is a TextView before passing it on;
                // onTogglePlanned then picks the filter from the view id.
                target.onTogglePlanned(Utils.castParam(clickedView, "doClick", 0, "onTogglePlanned", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.map_toggle_unplanned, "field 'toggleUnplanned' and method 'onTogglePlanned'");
        target.toggleUnplanned = Utils.castView(view, R.id.map_toggle_unplanned, "field 'toggleUnplanned'", TextView.class);
        toggleUnplannedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onTogglePlanned(Utils.castParam(clickedView, "doClick", 0, "onTogglePlanned", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.map_toggle_reported, "field 'toggleReported' and method 'onTogglePlanned'");
        target.toggleReported = Utils.castView(view, R.id.map_toggle_reported, "field 'toggleReported'", TextView.class);
        toggleReportedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onTogglePlanned(Utils.castParam(clickedView, "doClick", 0, "onTogglePlanned", 0, TextView.class));
            }
        });
        target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.map_refresh, "field 'loadingIndicator'", LoadingIndicator.class);
        target.snapshotView = Utils.findRequiredViewAsType(source, R.id.map_snapshot_view, "field 'snapshotView'", ImageView.class);
    }

    @Override
    public final void unbind() {
        // Copying and then clearing the field means a second call finds null and throws.
        MapController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.filterRow = null;
        target.togglePlanned = null;
        target.toggleUnplanned = null;
        target.toggleReported = null;
        target.loadingIndicator = null;
        target.snapshotView = null;

        // The anonymous listeners capture the controller, so clearing them drops those references.
        togglePlannedView.setOnClickListener(null);
        togglePlannedView = null;
        toggleUnplannedView.setOnClickListener(null);
        toggleUnplannedView = null;
        toggleReportedView.setOnClickListener(null);
        toggleReportedView = null;
    }
}
