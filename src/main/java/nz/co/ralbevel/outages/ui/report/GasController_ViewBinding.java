/*
 * Connects GasController's view fields to views in its inflated layout and sends clicks on
 * gas_positive to onPositiveClick. unbind reverses every step: it nulls the fields and detaches
 * the listener. It can run only once per binding.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class GasController_ViewBinding implements Unbinder {
    private GasController target;

    public GasController_ViewBinding(final GasController target, View source) {
        this.target = target;

        // A missing id or a view of another type fails right here, and the quoted field name
        // appears in the error message.
        target.callLabel = Utils.findRequiredViewAsType(source, R.id.gas_call_label, "field 'callLabel'", TextView.class);
        target.callInstruction = Utils.findRequiredViewAsType(source, R.id.gas_call_instruction, "field 'callInstruction'", TextView.class);
        View view;
        // gas_positive is looked up once and used both as the positive field and as the click
        // source.
        view = Utils.findRequiredView(source, R.id.gas_positive, "field 'positive' and method 'onPositiveClick'");
        target.positive = Utils.castView(view, R.id.gas_positive, "field 'positive'", TextView.class);
        // The view is kept here so that unbind can remove the listener after the target's fields
        // are cleared.
        viewSource = view;
        // The anonymous listener captures target, so it keeps the controller reachable until
        // unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPositiveClick();
            }
        });
    }

    private View viewSource;

    @Override
    public void unbind() {
        GasController target = this.target;
        // A second unbind call throws instead of passing silently, because target was nulled by
        // the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The binding clears its own reference first, so the check above catches any repeat call.
        this.target = null;

        target.callLabel = null;
        target.callInstruction = null;
        target.positive = null;

        // Removing the listener releases the captured controller from the view.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
