/*
 * Hosts the outage report flow: three utility buttons, for gas, electricity and hot water, switch
 * between child containers that hold an ElectricityController, a GasController and a
 * WaterController, and a separate container holds a LoadingController overlay. The argument bundle
 * carries the starting type, the water step and the address; the children are created once per
 * child router and then reused on later view binds. The reportType field lives on the controller
 * instance, so the last selected type outlives view rebinds. Children call back through
 * package-private methods to toggle the back icon, show errors or close the report. setReportType
 * can pop stacked ReportControllers when a water flow is left.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.NetworkUtils;
import com.welveza.android.compound.KeyboardUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;

public class ReportController extends BaseController {

    @BindView(R.id.report_scroller)
    ScrollView scrollView;
    @BindView(R.id.report_storm_container)
    LinearLayoutCompat stormContainer;
    @BindView(R.id.report_storm_text)
    TextView stormText;
    @BindView(R.id.report_error_container)
    LinearLayoutCompat errorContainer;
    @BindView(R.id.report_back_icon)
    ImageView backButton;
    @BindView(R.id.report_gas)
    TextView reportGas;
    @BindView(R.id.report_electricity)
    TextView reportElectricity;
    @BindView(R.id.report_hot_water)
    TextView reportHotWater;
    @BindView(R.id.report_electric_container)
    FrameLayout electricContainer;
    @BindView(R.id.report_gas_container)
    FrameLayout gasContainer;
    @BindView(R.id.report_water_container)
    FrameLayout waterContainer;
    @BindView(R.id.report_loading)
    FrameLayout loadingContainer;

    private OutageType reportType;

    /**
     * The step is used only to build the WaterController; the address goes to both the electricity
     * and water children. The transaction is tagged with the class name.
     */
    public static RouterTransaction newInstance(OutageType type, int step, Favourite address) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TYPE", type);
        args.putInt("BUNDLE_STEP", step);
        args.putSerializable("BUNDLE_ADDRESS", address);
        return RouterTransaction.with(new ReportController(args)).tag(ReportController.class.getName());
    }

    public ReportController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_report;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        // The arguments are read again on every bind; only the type survives separately, in
        // reportType.
        final OutageType type = (OutageType) getArgs().getSerializable("BUNDLE_TYPE");
        final Favourite address = (Favourite) getArgs().getSerializable("BUNDLE_ADDRESS");
        // Electricity
        Router router = getChildRouter(electricContainer, null);
        if (!router.hasRootController()) {
            // The electricity child learns whether this report began as WaterCausedByElectricity.
            router.setRoot(RouterTransaction.with(ElectricityController.create(type == OutageType.WaterCausedByElectricity, address)).tag(ElectricityController.class.getName()));
        }
        // Gas
        router = getChildRouter(gasContainer, null);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new GasController()).tag(GasController.class.getName()));
        }
        // Water
        int step = getArgs().getInt("BUNDLE_STEP");
        router = getChildRouter(waterContainer, null);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(WaterController.newInstance(step, address)).tag(WaterController.class.getName()));
        }
        // reportType is null only on the first bind; after that the last selected type wins over
        // the argument, so a rebound view keeps the user's choice.
        if (reportType == null) {
            reportType = type;
        }
        // alwaysUpdate is true because the fresh views need their icons and container visibility
        // set, even though reportType already equals the type.
        setReportType(reportType, true);

        // Loader
        router = getChildRouter(loadingContainer, null);
        if (!router.hasRootController()) {
            final LoadingController loader = LoadingController.newInstance();
            router.setRoot(RouterTransaction.with(loader).tag(LoadingController.class.getName()));
            // The callback is set only when the loader is first created; on later binds the
            // existing loader keeps this callback.
            loader.setLoadingCallback(new LoadingIndicatorCallback() {
                @Override
                public void onSpinnerFinished() {
                }

                @Override
                public void onRefresh() {
                    // Only hiding the loader content depends on the network; onSubmit runs on the
                    // electricity child in both cases.
                    if (NetworkUtils.isConnected(App.getInstance())) {
                        loader.hideContent();
                    }
                    getElectricityController().onSubmit();
                }
            });
        }
    }

    @OnClick
    void onBackClick() {
        // This pops this controller from its own router, not a child router.
        getRouter().popCurrentController();
    }

    @OnClick
    void onCloseClick() {
        closeReport();
    }

    @OnClick
    void onUtilityClick(View v) {
        // Any utility tap first hides the error panel and the keyboard, before the type switches.
        setErrorVisible(false);
        KeyboardUtils.hideKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.report_gas:
                setReportType(OutageType.Gas, false);
                break;
            case R.id.report_electricity:
                setReportType(OutageType.Electricity, false);
                break;
            case R.id.report_hot_water:
                setReportType(OutageType.HotWater, false);
                break;
            // Ids other than the three utility views change nothing.
            default:
                break;
        }
    }

    @OnClick
    void onDismissStorm() {
        stormContainer.setVisibility(View.GONE);
    }

    @Override
    public final boolean handleBack() {

        // When a child has hidden the back icon through setBackButtonVisible(false), system back
        // closes the whole report instead of deferring to super.
        if (backButton.getVisibility() == View.INVISIBLE) {
            closeReport();
            return true;
        }

        return super.handleBack();
    }

    /*
        Methods called by child controllers
     */
    final void setBackButtonVisible(boolean visible) {
        // INVISIBLE keeps the icon's space in the layout, and handleBack checks for exactly
        // this state.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * popToRoot removes every controller above the root of this router, including this one and any
     * stacked reports; the keyboard is hidden first, while the activity is still at hand.
     */
    final void closeReport() {
        KeyboardUtils.hideKeyboard(getActivity());
        getRouter().popToRoot();
    }

    /**
     * Showing the error also scrolls to the top so the panel is in view; hiding it leaves the
     * scroll position alone.
     */
    final void setErrorVisible(boolean visible) {
        if (visible) {
            errorContainer.setVisibility(View.VISIBLE);
            scrollView.smoothScrollTo(0, 0);
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The loader is found by its class-name tag and exists only after onViewBound has run at least
     * once.
     */
    final void showError(Throwable error) {
        Router router = getChildRouter(loadingContainer, null);
        LoadingController loader = (LoadingController) router.getControllerWithTag(LoadingController.class.getName());
        loader.showError(error);
    }

    /**
     * Updates the selection on a ReportController, looping only when a pop redirects the work to
     * an earlier ReportController. Example: C shows HotWater on the stack [Main, A, C] and
     * electricity is tapped; C is popped and target becomes A. If A already shows Electricity, the
     * loop stops without updating. If A shows HotWater, its own search finds no ReportController
     * below it, so A updates itself.
     */
    private void setReportType(OutageType type, boolean alwaysUpdate) {

        ReportController target = this;
        while (true) {

            // A type that is already selected needs no work unless the caller forces a refresh.
            if (!alwaysUpdate && target.reportType == type) break;

            // Leaving a water flow: pop back to the earliest report controller in the stack
            if (target.reportType != type && (target.reportType == OutageType.HotWater || target.reportType == OutageType.WaterCausedByElectricity)) {
                List<RouterTransaction> stack = target.getRouter().getBackstack();

                ReportController destination = null;
                // Walks down from one below the top entry while entries are ReportControllers,
                // popping each entry above. Example: the stack [Main, A, B, C] gives i = 2
                // (B, pop C), then i = 1 (A, pop B), then stops at Main, so destination is A.
                for (int i = stack.size() - 2; i >= 0; i--) {
                    Controller controller = stack.get(i).controller();
                    if (controller instanceof ReportController) {
                        target.getRouter().popController(stack.get(i + 1).controller());
                        destination = (ReportController) controller;
                    } else {
                        break;
                    }
                }

                // When no ReportController sits below, the current target is updated in place.
                if (destination != null) {
                    target = destination;
                    // After a redirect the destination is updated only if its type differs from
                    // the requested one.
                    alwaysUpdate = false;
                    continue;
                }
            }

            // The type is stored before tracking because the branches below read state from this
            // same target.
            target.reportType = type;

            // Tracking
            String subPage = "";
            switch (type) {
                case Gas:
                    subPage = "Report an outage - gas";
                    break;
                case Electricity:
                    // Electricity is tracked under the hot-water name when the electricity child
                    // reports causesWaterOutage.
                    subPage = target.getElectricityController().causesWaterOutage ? "Report an outage - hw" : "Report an outage \u2013 electricity";
                    break;
                case HotWater: {
                    // The step comes from the WaterController's argument bundle; for example, step
                    // 2 yields "Report an outage - hw - switch result".
                    final WaterController controller = (WaterController) target.getChildRouter(target.waterContainer, null)
                            .getControllerWithTag(WaterController.class.getName());
                    switch (controller.getArgs().getInt("BUNDLE_STEP")) {
                        case 0:
                            subPage = "Report an outage - hw" + " intro";
                            break;
                        case 1:
                            subPage = "Report an outage - hw" + " - switch";
                            break;
                        case 2:
                            subPage = "Report an outage - hw" + " - switch result";
                            break;
                        case 3:
                            subPage = "Report an outage - hw" + " - gas or elec";
                            break;
                        case 4:
                            subPage = "Report an outage - hw" + " - gas result";
                            break;
                        default:
                            Logger.error();
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            if (!subPage.isEmpty()) {
                target.analytics.trackScreen(subPage);
            }
            
            // Each utility icon turns blue only for its own type. WaterCausedByElectricity turns
            // the hot-water icon blue but shows the electricity container.
            final boolean shouldShowGas = type == OutageType.Gas;
            target.reportGas.setCompoundDrawablesWithIntrinsicBounds(0, shouldShowGas ? R.drawable.ic_report_gas_blue : R.drawable.ic_gas_unselected, 0, 0);

            final boolean shouldShowElectricity = type == OutageType.Electricity;
            target.reportElectricity.setCompoundDrawablesWithIntrinsicBounds(0, shouldShowElectricity ? R.drawable.ic_report_elec_blue : R.drawable.ic_electricity_unselected, 0, 0);

            final boolean shouldShowHotWater = type == OutageType.HotWater;
            target.reportHotWater.setCompoundDrawablesWithIntrinsicBounds(0, shouldShowHotWater || type == OutageType.WaterCausedByElectricity ? R.drawable.ic_report_water_blue : R.drawable.ic_hot_water_unselected, 0, 0);

            // Gas, Electricity and HotWater each show exactly their own container;
            // WaterCausedByElectricity shows only the electricity one.
            ViewUtils.setVisible(shouldShowElectricity || type == OutageType.WaterCausedByElectricity, target.electricContainer);
            ViewUtils.setVisible(shouldShowGas, target.gasContainer);
            ViewUtils.setVisible(shouldShowHotWater, target.waterContainer);

            // One pass finishes here; only the continue above repeats the loop.
            break;
        }
    }

    /**
     * The child is found by the class-name tag given in onViewBound, so this works only after the
     * view has been bound once.
     */
    public final ElectricityController getElectricityController() {
        final Router router = getChildRouter(electricContainer, null);
        return (ElectricityController) router.getControllerWithTag(ElectricityController.class.getName());
    }
}
