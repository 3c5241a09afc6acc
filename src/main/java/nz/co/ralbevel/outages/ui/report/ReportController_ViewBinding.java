/*
 * Connects ReportController's twelve view fields to the inflated layout and sends clicks from six
 * views to its handlers. The back icon and the three utility views are both fields and click
 * sources. The close and storm-dismiss views carry only listeners. Each clickable view is kept in
 * a private source field so unbind can detach its listener after nulling the controller's fields,
 * and a second unbind throws.
 */
package nz.co.ralbevel.outages.ui.report;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;

public class ReportController_ViewBinding implements Unbinder {
    private ReportController target;

    public ReportController_ViewBinding(final ReportController target, View source) {
        this.target = target;

        // Each required lookup fails at once if the id is missing or the view has another type,
        // and the quoted name appears in that error.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.report_scroller, "field 'scrollView'", ScrollView.class);
        target.stormContainer = Utils.findRequiredViewAsType(source, R.id.report_storm_container, "field 'stormContainer'", LinearLayoutCompat.class);
        target.stormText = Utils.findRequiredViewAsType(source, R.id.report_storm_text, "field 'stormText'", TextView.class);
        target.errorContainer = Utils.findRequiredViewAsType(source, R.id.report_error_container, "field 'errorContainer'", LinearLayoutCompat.class);
        View view;
        // The back icon becomes a field, read by handleBack and setBackButtonVisible, and also the
        // trigger for onBackClick.
        view = Utils.findRequiredView(source, R.id.report_back_icon, "field 'backButton' and method 'onBackClick'");
        target.backButton = Utils.castView(view, R.id.report_back_icon, "field 'backButton'", ImageView.class);
        backButtonSource = view;
        // Every listener captures the final target, so the controller stays reachable from these
        // views until unbind removes the listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });

        // The three utility views share onUtilityClick and pass the clicked view, whose id the
        // handler switches on to choose the type.
        view = Utils.findRequiredView(source, R.id.report_gas, "field 'reportGas' and method 'onUtilityClick'");
        target.reportGas = Utils.castView(view, R.id.report_gas, "field 'reportGas'", TextView.class);
        reportGasSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUtilityClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.report_electricity, "field 'reportElectricity' and method 'onUtilityClick'");
        target.reportElectricity = Utils.castView(view, R.id.report_electricity, "field 'reportElectricity'", TextView.class);
        reportElectricitySource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUtilityClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.report_hot_water, "field 'reportHotWater' and method 'onUtilityClick'");
        target.reportHotWater = Utils.castView(view, R.id.report_hot_water, "field 'reportHotWater'", TextView.class);
        reportHotWaterSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUtilityClick(clicked);
            }
        });

        // The four containers are only fields; ReportController hosts child routers in them.
        target.electricContainer = Utils.findRequiredViewAsType(source, R.id.report_electric_container, "field 'electricContainer'", FrameLayout.class);
        target.gasContainer = Utils.findRequiredViewAsType(source, R.id.report_gas_container, "field 'gasContainer'", FrameLayout.class);
        target.waterContainer = Utils.findRequiredViewAsType(source, R.id.report_water_container, "field 'waterContainer'", FrameLayout.class);
        target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.report_loading, "field 'loadingContainer'", FrameLayout.class);
        // The close icon has no field; only its view is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.report_close_icon, "method 'onCloseClick'");
        closeIconSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseClick();
            }
        });

        // Storm dismiss likewise has only a listener; onDismissStorm hides the storm container
        // with GONE.
        view = Utils.findRequiredView(source, R.id.report_storm_dismiss, "method 'onDismissStorm'");
        stormDismissSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDismissStorm();
            }
        });
    }

    /**
     * These six fields hold every view that received a listener, one per setOnClickListener call
     * above.
     */
    private View backButtonSource;
    private View reportGasSource;
    private View reportElectricitySource;
    private View reportHotWaterSource;
    private View closeIconSource;
    private View stormDismissSource;

    @Override
    public void unbind() {
        ReportController target = this.target;
        // The nulled target makes a repeat unbind throw here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // After this, controller code that touches views, such as handleBack reading backButton,
        // would hit null fields.
        target.scrollView = null;
        target.stormContainer = null;
        target.stormText = null;
        target.errorContainer = null;
        target.backButton = null;
        target.reportGas = null;
        target.reportElectricity = null;
        target.reportHotWater = null;
        target.electricContainer = null;
        target.gasContainer = null;
        target.waterContainer = null;
        target.loadingContainer = null;

        // Detaching each listener drops the captured controller reference held by that view.
        backButtonSource.setOnClickListener(null);
        backButtonSource = null;
        reportGasSource.setOnClickListener(null);
        reportGasSource = null;
        reportElectricitySource.setOnClickListener(null);
        reportElectricitySource = null;
        reportHotWaterSource.setOnClickListener(null);
        reportHotWaterSource = null;
        closeIconSource.setOnClickListener(null);
        closeIconSource = null;
        stormDismissSource.setOnClickListener(null);
        stormDismissSource = null;
    }
}
