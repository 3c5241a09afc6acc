/*
 * Shows the gas part of the outage report and decides between two modes from whether the device
 * can place a phone call. If it can, the call label and instruction are hidden, and the positive
 * button reads "call us" and dials the gas number. If it cannot, the instruction is shown with the
 * number in bold, and the button reads "close" and ends the report through the parent
 * ReportController. The telephony check runs once when the view is bound and again on each click,
 * so the label and the action are chosen from separate checks.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.NoUnderlineClickableSpan;

public class GasController extends BaseController {

    @BindView(R.id.gas_call_label)
    TextView callLabel;
    @BindView(R.id.gas_call_instruction)
    TextView callInstruction;
    @BindView(R.id.gas_positive)
    TextView positive;

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_gas;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        
        // This single result sets both which views are visible and the button text;
        // onPositiveClick queries telephony again instead of reading this value.
        final boolean canMakeCall = TelephonyUtils.canMakeCall(getActivity());
        // The label and instruction are shown only when no call can be placed, because in the
        // other case the button itself dials.
        ViewUtils.setVisible(!canMakeCall, callLabel, callInstruction);
        // The text is filled in with the same number string that onPositiveClick dials, even in
        // the mode where the view is hidden.
        callInstruction.setFormattedText(R.string.report_call_instruction, getString(R.string.report_gas_call_number));
        positive.setText(canMakeCall ? R.string.report_gas_call_us : R.string.close);
        
        if (!canMakeCall) {
        // This span only applies the BoldText style to the number inside the instruction; its
        // empty onClick means tapping the number does nothing.
        callInstruction.setClickableSpanRes(R.string.report_gas_call_number,new NoUnderlineClickableSpan(R.style.BoldText) {
            @Override
            public void onClick(View widget) {
                // Only styles the number
            }
        });
        }
    }

    /**
     * The gas_positive view is attached to this method by GasController_ViewBinding.
     */
    @OnClick
    void onPositiveClick() {
        // Telephony is checked again at click time, so the action follows the device state now,
        // not the state when the view was bound.
        if (TelephonyUtils.canMakeCall(getActivity())) {
            analytics.trackEvent("Report outage - gas");
            // The application context is used to start the dialer with the gas number resource.
            IntentUtils.dial(App.getInstance(), getString(R.string.report_gas_call_number));
        } else {
            // getParentController() must be a ReportController or null, because any other type fails
            // this cast.
            ReportController parent = (ReportController) getParentController();
            // With no parent controller the click does nothing; with a parent, the report is
            // closed through the parent's router.
            if (parent != null) {
                parent.closeReport();
            }
        }
    }
}
