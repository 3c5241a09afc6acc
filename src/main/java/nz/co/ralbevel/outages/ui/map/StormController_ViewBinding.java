/*
 * Binds StormController's description view and wires the back button's click to onBack. The back
 * button is held only here, so unbind can remove its listener. unbind clears both, and a second
 * call throws IllegalStateException.
 */
package nz.co.ralbevel.outages.ui.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class StormController_ViewBinding implements Unbinder {
    private StormController target;

    private View backButtonView;

    public StormController_ViewBinding(final StormController target, View source) {
        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.storm_description, "field 'descriptionView'", TextView.class);
        // The back button is looked up only for its click handler; the lookup fails when the view
        // is missing.
        View view = Utils.findRequiredView(source, R.id.storm_backBtn, "method 'onBack'");
        backButtonView = view;
        // Debouncing ignores further clicks until this one is handled, so a double tap pops the
        // controller once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onBack();
            }
        });
    }

    @Override
    public final void unbind() {
        StormController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the field first makes any later unbind throw instead of touching released
        // views.
        this.target = null;

        target.descriptionView = null;

        // The listener captures the controller, so removing it drops that reference.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
