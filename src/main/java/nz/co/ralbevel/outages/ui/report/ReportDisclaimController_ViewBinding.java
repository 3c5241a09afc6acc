/*
 * Connects ReportDisclaimController's two "111" text views and its call button, and sends clicks
 * from three views to its handlers. The call button is both a field and the trigger for
 * onCallClick. The close icon triggers onOKClick. The Next view triggers onNextClick. unbind nulls
 * the fields, detaches all three listeners and throws on a second call.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class ReportDisclaimController_ViewBinding implements Unbinder {
    private ReportDisclaimController target;

    public ReportDisclaimController_ViewBinding(final ReportDisclaimController target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here, and the quoted field name appears in the
        // error.
        target.dial111First = Utils.findRequiredViewAsType(source, R.id.disclaim_dial_111_first, "field 'dial111First'", TextView.class);
        target.dial111Second = Utils.findRequiredViewAsType(source, R.id.disclaim_dial_111_second, "field 'dial111Second'", TextView.class);
        View view;
        // The call button is looked up once and used both as the callButton field and as the click
        // source.
        view = Utils.findRequiredView(source, R.id.disclaim_call, "field 'callButton' and method 'onCallClick'");
        target.callButton = Utils.castView(view, R.id.disclaim_call, "field 'callButton'", TextView.class);
        callButtonSource = view;
        // The listener captures target, so the controller stays reachable from this view until
        // unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCallClick();
            }
        });

        // The close icon has no field; its click goes to onOKClick, which pops the disclaimer.
        view = Utils.findRequiredView(source, R.id.disclaim_close_icon, "method 'onOKClick'");
        closeIconSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOKClick();
            }
        });

        // The Next view likewise has only a listener, which pushes the report flow.
        view = Utils.findRequiredView(source, R.id.disclaim_next, "method 'onNextClick'");
        nextSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNextClick();
            }
        });
    }

    /**
     * Each of these holds a view with a listener so unbind can detach it.
     */
    private View callButtonSource;
    private View closeIconSource;
    private View nextSource;

    @Override
    public void unbind() {
        ReportDisclaimController target = this.target;
        // A repeat unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // The views are released from the controller before the listeners are detached.
        target.dial111First = null;
        target.dial111Second = null;
        target.callButton = null;

        // Clearing each listener drops the captured controller reference.
        callButtonSource.setOnClickListener(null);
        callButtonSource = null;
        closeIconSource.setOnClickListener(null);
        closeIconSource = null;
        nextSource.setOnClickListener(null);
        nextSource = null;
    }
}
