/*
 * Binds MaintenanceModeActivity's views and click handlers by resource ID and undoes this on
 * unbind. The constructor fills the activity's fields and keeps the two clickable views so their
 * listeners can be removed later. unbind nulls everything and marks itself spent by clearing
 * target.
 */
package nz.co.ralbevel.outages.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class MaintenanceModeActivity_ViewBinding implements Unbinder {
    private MaintenanceModeActivity target;

    private View primaryActionView;
    private View secondaryActionView;

    public MaintenanceModeActivity_ViewBinding(final MaintenanceModeActivity target, View view) {
        this.target = target;

        // Each required lookup throws if the ID is missing from the view or the view has another
        // type, naming the field in the message.
        target.icon = Utils.findRequiredViewAsType(view, R.id.maintenance_icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.maintenance_title, "field 'title'", TextView.class);
        target.message = Utils.findRequiredViewAsType(view, R.id.maintenance_message, "field 'message'", TextView.class);

        View viewPrimaryAction = Utils.findRequiredView(view, R.id.maintenance_primaryAction, "field 'primaryAction' and method 'onPrimaryAction'");
        target.primaryAction = Utils.castView(viewPrimaryAction, R.id.maintenance_primaryAction, "field 'primaryAction'", TextView.class);
        primaryActionView = viewPrimaryAction;
        // The debouncing listener forwards to the activity's handler and drops repeat clicks until
        // its posted re-enable runs, so a quick double tap acts once.
        viewPrimaryAction.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onPrimaryAction();
            }
        });

        View viewSecondaryAction = Utils.findRequiredView(view, R.id.maintenance_secondaryAction, "field 'secondaryAction' and method 'onSecondaryAction'");
        target.secondaryAction = Utils.castView(viewSecondaryAction, R.id.maintenance_secondaryAction, "field 'secondaryAction'", TextView.class);
        secondaryActionView = viewSecondaryAction;
        viewSecondaryAction.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onSecondaryAction();
            }
        });
    }

    @Override
    public final void unbind() {
        MaintenanceModeActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a second call
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.icon = null;
        target.title = null;
        target.message = null;
        target.primaryAction = null;
        target.secondaryAction = null;

        // The listeners are removed so the views no longer hold references back to the activity.
        primaryActionView.setOnClickListener(null);
        primaryActionView = null;
        secondaryActionView.setOnClickListener(null);
        secondaryActionView = null;
    }
}
