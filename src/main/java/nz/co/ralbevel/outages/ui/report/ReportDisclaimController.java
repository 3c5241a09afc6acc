/*
 * Shows a disclaimer before the report, with two texts that turn each "111" into a tappable span
 * and a call button shown only when the device can place calls. The span and the call button both
 * go through callEmergencyNumber, which checks ViewUtils.isClickAllowed before dialing and
 * tracking. The OK handler pops this screen; Next pushes a ReportController that starts on
 * Electricity at step 0 with this screen's address.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.link.SpanLinkMovement;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.NoUnderlineClickableSpan;

public class ReportDisclaimController extends BaseController {

    @BindView(R.id.disclaim_dial_111_first)
    TextView dial111First;
    @BindView(R.id.disclaim_dial_111_second)
    TextView dial111Second;
    @BindView(R.id.disclaim_call)
    TextView callButton;

    /**
     * The address is stored only to be handed on to the ReportController in onNextClick.
     */
    public static ReportDisclaimController newInstance(Favourite address) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_ADDRESS", address);
        return new ReportDisclaimController(args);
    }

    public ReportDisclaimController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_report_disclaim;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        // This check decides only the span style and whether the call button is visible; taps on
        // the span call callEmergencyNumber in both styles.
        final boolean canMakeCall = TelephonyUtils.canMakeCall(getActivity());

        // One span instance is shared by both text views, in the LinkText style when calls are
        // possible and BoldText otherwise.
        final NoUnderlineClickableSpan callNumberSpan = new NoUnderlineClickableSpan(canMakeCall ? R.style.LinkText : R.style.BoldText) {
            @Override
            public void onClick(View widget) {
                callEmergencyNumber();
            }
        };

        ViewUtils.setVisible(canMakeCall, callButton);
        dial111First.setClickableSpan("111", callNumberSpan, false);
        // The movement method lets touches on the span reach its onClick.
        dial111First.setMovementMethod(SpanLinkMovement.getInstance());
        dial111Second.setClickableSpan("111", callNumberSpan, false);
        dial111Second.setMovementMethod(SpanLinkMovement.getInstance());
    }

    @OnClick
    void onCallClick() {
        callEmergencyNumber();
    }

    @OnClick
    void onOKClick() {
        // When isClickAllowed returns false, the tap is ignored and the screen stays.
        if (!ViewUtils.isClickAllowed()) {
            return;
        }
        getRouter().popCurrentController();
    }

    @OnClick
    void onNextClick() {
        // Next always starts the report on Electricity at step 0; both transitions use horizontal
        // change handlers.
        getRouter().pushController(ReportController.newInstance(OutageType.Electricity, 0, (Favourite) getArgs().getSerializable("BUNDLE_ADDRESS"))
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler())
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler()));
    }

    private void callEmergencyNumber() {
        if (!ViewUtils.isClickAllowed()) {
            return;
        }
        // The dialer is started before the event is tracked, and both are skipped when the click
        // gate refuses.
        IntentUtils.dial(App.getInstance(), "111");
        analytics.trackEvent("Emergency call");
    }
}
