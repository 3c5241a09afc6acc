/*
 * Binds LoadingIndicator's arrow and spinner fields and sends clicks on the loading_bg view to
 * refresh. The unbind method clears all of this, and it may only be called once.
 */
package nz.co.ralbevel.outages.ui.common;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;

import nz.co.ralbevel.outagemanager.R;

/**
 * Binding for the animated loading/refresh button
 *
 * @see LoadingIndicator
 */

public class LoadingIndicator_ViewBinding implements Unbinder {

    private LoadingIndicator target;
    /**
     * The click target is kept only so unbind can remove its listener; it is not assigned to any
     * field of the indicator.
     */
    private View          backgroundView;

    public LoadingIndicator_ViewBinding(final LoadingIndicator target, View source) {

        this.target = target;

        target.arrow = Utils.findRequiredViewAsType(source, R.id.loading_arrow, "field 'arrow'", ImageView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'spinner'", ProgressBar.class);
        // The click listener goes on the background view, not on the arrow, and a missing id
        // throws here.
        View background = Utils.findRequiredView(source, R.id.loading_bg, "method 'refresh'");
        backgroundView = background;

        background.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {

                target.refresh();
            }
        });
    }

    @Override
    public final void unbind() {

        LoadingIndicator t = target;
        // A repeated unbind throws here, because target was already set to null.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // After this, LoadingIndicator's repeat listener sees a null arrow and skips
        // clearAnimation.
        t.arrow = null;
        t.spinner = null;

        backgroundView.setOnClickListener(null);
        backgroundView = null;
    }
}
