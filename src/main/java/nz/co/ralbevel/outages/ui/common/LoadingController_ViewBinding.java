/*
 * A ButterKnife view binding that assigns LoadingController's root, banner, text, indicator and
 * settings fields from the source view. It also routes settings clicks to onSettingsClick, and
 * unbind reverses all of this exactly once.
 */
package nz.co.ralbevel.outages.ui.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

/**
 * Binding for the loading and error banner views
 *
 * @see LoadingController
 */

public class LoadingController_ViewBinding implements Unbinder {

    private LoadingController target;
    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View           settingsView;

    public LoadingController_ViewBinding(final LoadingController target, View source) {

        this.target = target;

        // Each findRequiredView call throws if the id is absent from the source, and the quoted
        // field description appears in that error.
        target.root = Utils.findRequiredView(source, R.id.loading_root, "field 'root'");
        target.errorBanner = Utils.findRequiredView(source, R.id.loading_banner, "field 'errorBanner'");
        target.error = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'error'", TextView.class);
        target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'loadingIndicator'", LoadingIndicator.class);
        View settingsDiv = Utils.findRequiredView(source, R.id.loading_settings, "field 'settings' and method 'onSettingsClick'");
        target.settings = Utils.castView(settingsDiv, R.id.loading_settings, "field 'settings'", TextView.class);
        settingsView = settingsDiv;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled.
        settingsDiv.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {

                target.onSettingsClick();
            }
        });
    }

    @Override
    public final void unbind() {

        LoadingController t = this.target;
        // A second unbind fails here, because target was cleared by the first.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        t.root = null;
        t.errorBanner = null;
        t.error = null;
        t.loadingIndicator = null;
        t.settings = null;

        // Removing the listener drops the anonymous listener's reference to the controller.
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
