/*
 * Robolectric tests of the outage report flow, each starting from the main screen with a place
 * selected or from the menu. They cover storm mode against the safety notice, the utility tabs and
 * their steps, and sending an electricity report that is read back from the server. They also
 * cover the picked time, finding an address by search, a dangerous cause, the gas line and the
 * hot-water checklist. The statically imported ReportSteps helpers do the tapping and waiting.
 * reportsAt asks the server directly what it stored, so the assertions check the sent data rather
 * than the screen.
 */
package nz.co.ralbevel.outages.ui.report;

import static nz.co.ralbevel.outages.ui.Screens.text;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.click;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.fillForm;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.mainWithPlace;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.openReport;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.setCanCall;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.shown;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.started;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.until;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.service.VectorService;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.map.StormController;
import nz.co.ralbevel.outages.ui.search.SearchController;

/**
 * The report's paths, each from its own start in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Starts the servers once for the class, and each test then reads their stored reports and
     * settings.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void device() {
        // Runs before each test, because tests change device settings such as whether calls can be
        // placed.
        ReportSteps.resetDevice();
    }

    /**
     * The open reports the server holds within 10 m of the point.
     */
    static List<OutageReport> reportsAt(double latitude, double longitude) {
        // Calls the API service directly and blocks for the answer, so the server's stored reports
        // are read without going through any screen.
        VectorService service = App.getInstance().getApiClient().service;
        return service.getNearbyReportedOutages(latitude, longitude, 10).blockingGet().data;
    }

    @Test
    public void stormModeOpensTheStormScreenElseTheSafetyNotice() {
        // Storm mode is switched off in finally, since the server outlives this test and later
        // tests expect it off even after a failed assertion.
        TestSupport.outageServer.setStormMode(true, "Crews are out after the storm");
        try {
            Activity activity = TestSupport.launchMain().getActivity();
            click(activity, R.id.main_menu_icon);
            click(activity, R.id.menu_report);
            StormController storm = waitFor(activity, StormController.class);
            assertEquals("Crews are out after the storm", text(storm, R.id.storm_description));
            click(activity, R.id.storm_backBtn);
            waitFor(activity, MainController.class);
        } finally {
            TestSupport.outageServer.setStormMode(false, "");
        }
        // With storm mode off, the report button leads to the safety notice instead.
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        click(activity, R.id.main_bottom_button);
        waitFor(activity, ReportDisclaimController.class);
    }

    @Test
    public void theSafetyNoticeDials111AndLeadsToTheReport() {
        // With calls allowed, the call button starts a DIAL intent, which started() lists as its
        // action and number.
        setCanCall(true);
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        click(activity, R.id.main_bottom_button);
        ReportDisclaimController notice = waitFor(activity, ReportDisclaimController.class);
        click(activity, R.id.disclaim_call);
        assertTrue(started().contains("android.intent.action.DIAL tel:111"));
        // A tap on the "111" in the text, past the double-tap guard.
        TestSupport.idleFor(400);
        Spanned text = (Spanned) notice.dial111Second.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice.dial111Second);
        assertTrue(started().contains("android.intent.action.DIAL tel:111"));
        click(activity, R.id.disclaim_close_icon);
        waitFor(activity, MainController.class);
        // The report opened after the notice is filled with the selected place's address.
        ReportController report = openReport(activity);
        assertEquals("21 Penrose Road, Mount Wellington, Auckland 1060, New Zealand",
                report.getElectricityController().addressView.getAddressString());
    }

    @Test
    public void eachUtilityTabShowsItsOwnPart() {
        Activity activity = mainWithPlace("NZ-AKL-PARNELL-3").getActivity();
        ReportController report = openReport(activity);
        assertTrue(report.electricContainer.isShown());
        click(activity, R.id.report_gas);
        assertTrue(report.gasContainer.isShown() && !report.electricContainer.isShown());
        click(activity, R.id.report_hot_water);
        assertTrue(report.waterContainer.isShown() && !report.gasContainer.isShown());
        // Each hot-water step is a new ReportController with a back icon, and going back returns
        // the very same first-screen instance.
        click(activity, R.id.water_positive);
        ReportController step1 = waitFor(activity, ReportController.class);
        assertTrue(step1 != report && shown(step1, R.id.report_back_icon));
        click(activity, R.id.report_back_icon);
        assertTrue(waitFor(activity, ReportController.class) == report);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        // Two positive answers and one negative walk the checklist to its last step before the tab
        // change.
        click(activity, R.id.water_negative);
        waitFor(activity, ReportController.class);
        // Leaving the hot-water steps goes back to the first report screen.
        click(activity, R.id.report_electricity);
        assertTrue(waitFor(activity, ReportController.class) == report && report.electricContainer.isShown());
        // The electricity report hides the back icon, so the system back closes the report.
        assertFalse(shown(report, R.id.report_back_icon));
        // Because the back icon is hidden, the system back leaves the report, and so does the
        // close icon after the report is reopened.
        activity.onBackPressed();
        waitFor(activity, MainController.class);
        openReport(activity);
        click(activity, R.id.report_close_icon);
        waitFor(activity, MainController.class);
    }

    @Test
    public void anElectricityReportIsSentAndItsDetailsRemembered() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        // fillForm enters the contact details, description and cause that are checked below.
        fillForm(form);
        click(activity, R.id.submit_report_btn);
        ReportSuccessController success = waitFor(activity, ReportSuccessController.class);
        OutageReport sent = (OutageReport) success.getArgs().getSerializable("BUNDLE_REPORT");
        assertEquals("Electricity", sent.getUtility());
        // The point lies close to the reported address, so exactly one stored report within 10 m
        // is expected.
        List<OutageReport> stored = reportsAt(-36.91, 174.84);
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).getFirstName());
        assertEquals("I have no power", stored.get(0).getDescription());
        assertEquals("A vehicle hit a power pole", stored.get(0).getOutageCause());

        click(activity, R.id.reportSuccess_btn_back);
        waitFor(activity, MainController.class);
        // Opening the report again from the menu passes through the safety notice. The new form
        // must come back with the first name and phone that were sent before.
        click(activity, R.id.main_menu_icon);
        click(activity, R.id.menu_report);
        waitFor(activity, ReportDisclaimController.class);
        click(activity, R.id.disclaim_next);
        form = waitFor(activity, ReportController.class).getElectricityController();
        assertEquals("Ann", form.firstNameView.getText().toString());
        assertEquals("021 555 0101", form.phoneNumberView.getText().toString());
    }

    @Test
    public void anAfternoonTimeReachesTheServerAsPicked() {
        Activity activity = mainWithPlace("NZ-AKL-ONEHUNGA-9").getActivity();
        fillForm(openReport(activity).getElectricityController());
        // Yesterday, so that no time of day lies ahead.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        click(activity, R.id.report_date_text_view);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.report_time_text_view);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // An afternoon hour is picked. Characters 11 to 15 of an ISO date-time of the form
        // YYYY-MM-DDTHH:MM:SS are HH:MM, so "18:20" shows the server did not get "06:20".
        timePicker.updateTime(18, 20);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.submit_report_btn);
        waitFor(activity, ReportSuccessController.class);
        assertEquals("18:20", reportsAt(-36.9235, 174.7845).get(0).getIsoDateTime().substring(11, 16));
    }

    @Test
    public void anAddressFoundBySearchIsShownWithItsMap() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        click(activity, R.id.electricityReport_editAddressImage);
        SearchController search = waitFor(activity, SearchController.class);
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Parnell Rise");
        RecyclerView results = search.getView().findViewById(R.id.search_adapter);
        // Typing in the search box starts the search. The test waits until exactly one result row
        // appears before tapping it.
        until(activity, () -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        waitFor(activity, ReportController.class);
        // Picking the result updates both the address and the form's map, whose camera is centred
        // on the place to within 1e-5 degrees.
        assertEquals("3 Parnell Rise, Parnell, Auckland 1052, New Zealand", form.addressView.getAddressString());
        assertTrue(form.mapView.isShown());
        LatLng camera = form.googleMap.getCameraPosition().target;
        assertEquals(-36.8515, camera.latitude, 1e-5);
        assertEquals(174.772, camera.longitude, 1e-5);
    }

    @Test
    public void aDangerousCauseShowsTheEmergencyNote() {
        setCanCall(true);
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        // Selection 1 is picked in each spinner, with 300 ms between them, so the cause is handled
        // after the description.
        form.outageDescriptionSpinner.setSelection(1);
        TestSupport.idleFor(300);
        form.outageCauseSpinner.setSelection(1);
        TestSupport.idleFor(300);
        // A dangerous cause hides the type and other-info sections and turns the extra button into
        // a call button.
        assertFalse(form.outageTypeContainer.isShown() || form.otherInfoContainer.isShown());
        assertEquals("Stay well clear. Call us now so we can make it safe.", form.noteValue.getText().toString());
        assertEquals("Call us", form.additionalBtn.text.getText().toString());
        click(activity, R.id.report_additional_btn);
        assertTrue(started().contains("android.intent.action.DIAL tel:0800123456"));
    }

    @Test
    public void gasCallsTheGasLineOrShowsItsNumber() {
        setCanCall(true);
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        openReport(activity);
        click(activity, R.id.report_gas);
        // With calls allowed, the gas positive answer dials the gas line straight away.
        click(activity, R.id.gas_positive);
        assertTrue(started().contains("android.intent.action.DIAL tel:0800654321"));

        click(activity, R.id.report_close_icon);
        // With calls not allowed, the gas part shows the number in its instruction instead. Its
        // positive answer returns to the map and starts no DIAL intent.
        setCanCall(false);
        ReportController report = openReport(activity);
        click(activity, R.id.report_gas);
        assertTrue(shown(report, R.id.gas_call_instruction));
        assertTrue(text(report, R.id.gas_call_instruction).contains("0800 654 321"));
        click(activity, R.id.gas_positive);
        waitFor(activity, MainController.class);
        assertFalse(started().stream().anyMatch(intent -> intent.contains("DIAL")));
    }

    @Test
    public void theHotWaterChecklistEndsInAReportOfHotWaterCausedByElectricity() {
        Activity activity = mainWithPlace("NZ-AKL-GREATSOUTH-40").getActivity();
        openReport(activity);
        click(activity, R.id.report_hot_water);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        // The negative answer on the last step ends on the electricity form, marked as causing the
        // water outage and with its cause spinner hidden.
        click(activity, R.id.water_negative);
        ReportController report = waitFor(activity, ReportController.class);
        ElectricityController form = report.getElectricityController();
        assertTrue(form.causesWaterOutage && report.electricContainer.isShown());
        assertFalse(form.outageCauseSpinner.isShown());
        fillForm(form);
        // This report is sent through the extra button, and the server stores it with the HotWater
        // utility.
        click(activity, R.id.report_additional_btn);
        waitFor(activity, ReportSuccessController.class);
        List<OutageReport> stored = reportsAt(-36.9003, 174.8102);
        assertEquals(1, stored.size());
        assertEquals(OutageType.HotWater.toString(), stored.get(0).getUtility());
    }

    @Test
    public void theSuccessScreenReturnsToTheMapWithTheReport() {
        Activity activity = mainWithPlace("NZ-AKL-MTEDEN-300").getActivity();
        fillForm(openReport(activity).getElectricityController());
        click(activity, R.id.submit_report_btn);
        waitFor(activity, ReportSuccessController.class);
        // The tips button opens a web page. The test then expects the main screen with the sent
        // report shown in its bottom panel.
        click(activity, R.id.reportSuccess_btn_tips);
        assertTrue(started().contains("android.intent.action.VIEW https://om.ralbevel.co.nz/be-prepared"));
        MainController main = waitFor(activity, MainController.class);
        assertEquals("Electricity outage reported", text(main, R.id.main_bottom_title));
        assertTrue(shown(main, R.id.main_bottom_title));
    }
}
