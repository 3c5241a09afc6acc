/*
 * Connects ReportSuccessController's success text and sends clicks from three views to its
 * handlers: tips to onTipsClick, the close view to onCloseClick and the back view to onOKClick.
 * Only successText is stored on the controller; the three clickable views are kept here so unbind
 * can detach their listeners. A second unbind throws.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class ReportSuccessController_ViewBinding implements Unbinder {
    private ReportSuccessController target;

    public ReportSuccessController_ViewBinding(final ReportSuccessController target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here, and the quoted field name appears in the
        // error.
        target.successText = Utils.findRequiredViewAsType(source, R.id.report_success_text, "field 'successText'", TextView.class);
        View view;
        // The tips view has no controller field; its listener leads to the link and then the
        // close.
        view = Utils.findRequiredView(source, R.id.reportSuccess_btn_tips, "method 'onTipsClick'");
        tipsSource = view;
        // Each listener captures target and keeps the controller reachable from its view until
        // unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTipsClick();
            }
        });

        // The close view goes to onCloseClick, which checks isClickAllowed before closing.
        view = Utils.findRequiredView(source, R.id.reportSuccess_btnClose, "method 'onCloseClick'");
        closeSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseClick();
            }
        });

        // The back view goes to onOKClick, which tracks an event before closing.
        view = Utils.findRequiredView(source, R.id.reportSuccess_btn_back, "method 'onOKClick'");
        okSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOKClick();
            }
        });
    }

    /**
     * One source per listener set above, used only by unbind.
     */
    private View tipsSource;
    private View closeSource;
    private View okSource;

    @Override
    public void unbind() {
        ReportSuccessController target = this.target;
        // The nulled target makes a repeat unbind throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // successText is the only controller field this binding sets, so it is the only one
        // cleared.
        target.successText = null;

        // Removing the listeners releases the captured controller from the three views.
        tipsSource.setOnClickListener(null);
        tipsSource = null;
        closeSource.setOnClickListener(null);
        closeSource = null;
        okSource.setOnClickListener(null);
        okSource = null;
    }
}
