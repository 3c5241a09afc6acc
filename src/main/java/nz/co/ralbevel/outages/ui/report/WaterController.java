/*
 * Runs a five-step hot water outage flow inside a parent ReportController, one step per instance.
 * The step number and the address travel in the arguments Bundle from newInstance. onViewBound
 * uses the step to set texts, button labels and visibility. The two click handlers either close
 * the report through the parent, or push a new ReportController for another step onto the parent's
 * router. Every handler looks up the parent at the moment it runs and does nothing when it is
 * null.
 */
package nz.co.ralbevel.outages.ui.report;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.NoUnderlineClickableSpan;

public class WaterController extends BaseController {

    /**
     * Assigned by WaterController_ViewBinding and set back to null by its unbind, so these are
     * only usable while the view is bound.
     */
    @BindView(R.id.water_first_note) TextView firstNote;
    @BindView(R.id.water_second_note_label) TextView secondNoteLabel;
    @BindView(R.id.water_second_note) TextView secondNote;
    @BindView(R.id.water_positive) TextView buttonPositive;
    @BindView(R.id.water_negative) TextView buttonNegative;

    /**
     * Steps 0 to 4 are handled; any other value only logs an error in onViewBound and in both
     * click handlers.
     */
    public static WaterController newInstance(int step, Favourite address) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_STEP", step);
        args.putSerializable("BUNDLE_ADDRESS", address);
        return new WaterController(args);
    }

    public WaterController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_water;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        // Read on every bind from the arguments, so the step survives controller recreation along
        // with the Bundle.
        final int step = getArgs().getInt("BUNDLE_STEP");
        final ReportController controller = (ReportController) getParentController();
        // Without a parent ReportController, nothing is set for any step and the views keep their
        // layout defaults.
        if (controller != null) {
            // Step 0 offers only Next and no back button. Steps 1 and 3 show both buttons, and
            // steps 2 and 4 show a single Close. Only step 3 keeps the second note visible.
            switch (step) {
                case 0:
                    firstNote.setText(R.string.report_water_first_note_0);
                    buttonPositive.setText(R.string.next);
                    ViewUtils.setVisible(false, buttonNegative, secondNoteLabel, secondNote);
                    break;
                case 1:
                    controller.setBackButtonVisible(true);
                    firstNote.setText(R.string.report_water_first_note_1);
                    buttonPositive.setText(R.string.yes);
                    buttonNegative.setText(R.string.no);
                    ViewUtils.setVisible(false, secondNoteLabel, secondNote);
                    break;
                case 2:
                    controller.setBackButtonVisible(true);
                    firstNote.setFormattedText(R.string.report_water_first_note_2, getString(R.string.vector_phone_text));
                    buttonPositive.setText(R.string.close);
                    // Checked once, at bind time. Both the span style and the dial action use this
                    // value, so on a device that cannot call, the phone text shows as bold and
                    // tapping it does nothing.
                    final boolean canCall = TelephonyUtils.canMakeCall(getActivity());
                    firstNote.setClickableSpanRes(R.string.vector_phone_text, new NoUnderlineClickableSpan(canCall ? R.style.LinkText : R.style.BoldText) {
                        @Override
                        public void onClick(View widget) {
                            if (canCall) {
                                // Dials the number held in the vector_phone_number resource, using
                                // the application context.
                                IntentUtils.dial(App.getInstance(), getString(R.string.vector_phone_number));
                            }
                        }
                    });
                    ViewUtils.setVisible(false, buttonNegative, secondNoteLabel, secondNote);
                    break;
                case 3:
                    controller.setBackButtonVisible(true);
                    firstNote.setText(R.string.report_water_first_note_3);
                    secondNote.setText(R.string.report_water_second_note_3);
                    buttonPositive.setText(R.string.gas);
                    buttonNegative.setText(R.string.electricity);
                    break;
                case 4:
                    controller.setBackButtonVisible(true);
                    firstNote.setText(R.string.report_water_first_note_4);
                    buttonPositive.setText(R.string.close);
                    ViewUtils.setVisible(false, buttonNegative, secondNoteLabel, secondNote);
                    break;
                default:
                    Logger.error();
            }
        }
    }

    /**
     * Positive button: step 0 goes to 1, step 1 goes to 3 and step 3 goes to 4, each through
     * navigateToStep. Steps 2 and 4 close the report.
     */
    @OnClick void onPositiveClick() {
        final int step = getArgs().getInt("BUNDLE_STEP");
        switch (step) {
            case 0:
                navigateToStep(1);
                break;
            case 1:
                navigateToStep(3);
                break;
            case 2:
            case 4:
                final ReportController controller = (ReportController) getParentController();
                // With no parent, the click is ignored.
                if (controller != null) controller.closeReport();
                break;
            case 3:
                navigateToStep(4);
                break;
            default:
                Logger.error();
        }
    }

    /**
     * The negative button is visible only on steps 1 and 3. Step 1 goes to step 2, and step 3
     * starts a WaterCausedByElectricity report at step 0.
     */
    @OnClick void onNegativeClick() {
        final int step = getArgs().getInt("BUNDLE_STEP");
        switch (step) {
            case 1:
                navigateToStep(2);
                break;
            case 3:
                submitReport(OutageType.WaterCausedByElectricity, 0);
                break;
            default:
                Logger.error();
        }
    }

    /**
     * Every step change creates a new HotWater ReportController, so each visited step becomes its
     * own entry on the router's back stack.
     */
    private void navigateToStep(int step) {
        submitReport(OutageType.HotWater, step);
    }

    private void submitReport(OutageType type, int step) {
        // Does nothing when getParentController() is null. The address passed on is the one given to newInstance.
        if (getParentController() != null) {
            final Favourite address = (Favourite) getArgs().getSerializable("BUNDLE_ADDRESS");
            // Pushed onto the router that hosts the parent ReportController, with horizontal
            // transitions for both push and pop.
            getParentController().getRouter().pushController(ReportController.newInstance(type, step, address)
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler()));
        }
    }

}
