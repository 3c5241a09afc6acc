/*
 * Ends the report flow once a report is sent. The report is read from the arguments on each view
 * bind. Every exit, through the tips, close and OK buttons or system back, goes through
 * closeReport, which hands the report to the MainController when one is found and then pops to the
 * root. Only the close and OK handlers check ViewUtils.isClickAllowed.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.main.MainController;

public class ReportSuccessController extends BaseController {

    @BindView(R.id.report_success_text)
    TextView successText;

    /**
     * Set in onViewBound and passed to MainController.showUtilityReport when the screen closes.
     */
    private OutageReport report;

    public static ReportSuccessController newInstance(OutageReport report) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_REPORT", report);
        return new ReportSuccessController(args);
    }

    public ReportSuccessController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_report_success;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        // The report is read again on every bind, from the same argument key that newInstance
        // writes.
        this.report = (OutageReport) getArgs().getSerializable("BUNDLE_REPORT");
    }

    @OnClick
    void onTipsClick() {
        // The tips path tracks and opens the link before closing; it has no isClickAllowed check,
        // unlike the other two buttons.
        analytics.trackEvent("Success - tips");
        IntentUtils.openUri(App.getInstance(), getString(R.string.be_prepared_url));
        closeReport();
    }

    @OnClick
    void onCloseClick() {
        // A refused click leaves the screen open and sends no report to MainController.
        if (ViewUtils.isClickAllowed()) {
            closeReport();
        }
    }

    @OnClick
    void onOKClick() {
        if (ViewUtils.isClickAllowed()) {
            // The event is tracked only when the click is allowed.
            analytics.trackEvent("Success - back to map");
            closeReport();
        }
    }

    /**
     * Back is always consumed, so the report is handed on exactly as it is for the buttons.
     */
    @Override
    public final boolean handleBack() {
        closeReport();
        return true;
    }

    private void closeReport() {
        // MainController is found by its class-name tag. If it is absent, the report is not handed
        // on, but the screen still leaves through popToRoot().
        MainController mainController = (MainController) getRouter().getControllerWithTag(MainController.class.getName());
        if (mainController != null) {
            mainController.showUtilityReport(report);
        }
        // popToRoot runs whether or not MainController was found.
        getRouter().popToRoot();
    }
}
