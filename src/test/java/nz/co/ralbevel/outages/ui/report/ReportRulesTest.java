/*
 * Robolectric tests drive the report flow through its screens as a user would, against the servers
 * started once for the class. ReportSteps does the shared work: tapping views, waiting for a given
 * controller to be on top, opening a report from the overview and filling the form. Every test
 * first clears leftover statics and makes the device unable to call. The cases cover a report sent
 * while the activity is rebuilt, validation and dependent spinners, date limits, server answers
 * for known or already reported outages, refused and failed sends with resubmission, off-network
 * addresses, location permission and the no-phone path.
 */
package nz.co.ralbevel.outages.ui.report;

import static nz.co.ralbevel.outages.ui.report.ReportSteps.click;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.fillForm;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.mainWithPlace;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.openReport;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.until;
import static nz.co.ralbevel.outages.ui.report.ReportSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.repository.BaseService;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.service.VectorService;
import nz.co.ralbevel.outages.ui.MainActivity;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.search.SearchController;

/**
 * The rules and error paths the report jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Started once for the whole class rather than before each test.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * Runs before every test and turns telephony off, so screens that check for a phone take the
     * no-phone path unless a test turns it on again.
     */
    @Before
    public void device() {
        ReportSteps.resetDevice();
    }

    /**
     * The hot water path is answered positive, positive, then negative, which leaves the
     * electricity form of the report on top.
     */
    @Test
    public void aHotWaterReportInFlightIsResumedOnceWhenTheScreenIsRebuilt() throws InterruptedException {
        TestSupport.walkthroughSeen();
        // Repeats the steps of mainWithPlace by hand, because this test needs the
        // ActivityController to call recreate later and launchMain only returns the controller.
        ActivityController<MainActivity> app = TestSupport.launch(null);
        // Waits until the main controller exists and the map holds at least one outage marker, so
        // outages have loaded before the favourite is added.
        until(app.get(), () -> TestSupport.mainController(app.get()) != null
                && !TestSupport.mainController(app.get()).getMapController().outageMarkers.isEmpty());
        MainController main = TestSupport.mainController(app.get());
        main.addFavourite(App.getInstance().getMapsClient().fetchPlaceDetails("NZ-AKL-ELLERSLIE-17").blockingGet());
        TestSupport.idleFor(1000);
        Activity activity = app.get();
        openReport(activity);
        click(activity, R.id.report_hot_water);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        click(activity, R.id.water_positive);
        waitFor(activity, ReportController.class);
        click(activity, R.id.water_negative);
        // If the hot water answers set causesWaterOutage, fillForm leaves the description and
        // cause spinners alone.
        ElectricityController form = waitFor(activity, ReportController.class).getElectricityController();
        fillForm(form);
        TestSupport.idleFor(400);
        // Taps directly instead of through click, which would idle 400 ms afterwards and could let
        // the whole request finish before the loop below can watch it.
        TestSupport.top(activity).getView().findViewById(R.id.report_additional_btn).performClick();
        // Runs the app one step at a time until the report is on its way, then lets the request
        // reach the server before the screen is rebuilt.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Bounded by 30 seconds of real time; if reporting never turns true, the assertion below
        // fails instead of the loop hanging.
        long end = System.currentTimeMillis() + 30_000;
        while (!form.reporting && System.currentTimeMillis() < end) {
            // When nothing is queued, a short real sleep lets background work post its next step;
            // otherwise exactly one main-thread task runs, so the loop stops on the first task
            // that sets reporting.
            if (looper.isIdle()) {
                Thread.sleep(2);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(form.reporting);
        Thread.sleep(500);
        // After recreate, app.get() returns the new activity, which is why the wait below uses it
        // and not the old activity variable.
        app.recreate();
        // The rebuilt form asks the server again: the report is known there, so it is not sent
        // twice, and the address it was given is now one already reported.
        waitFor(app.get(), ReportedDialogController.class);
        assertEquals(1, ReportJobsTest.reportsAt(-36.892, 174.823).size());
    }

    /**
     * The empty form of a report started from the menu, with no place.
     */
    private static ReportController emptyReport(Activity activity) {
        // Same disclaimer step as openReport; only the entry point differs, which is what leaves
        // the address empty.
        click(activity, R.id.main_menu_icon);
        click(activity, R.id.menu_report);
        waitFor(activity, ReportDisclaimController.class);
        click(activity, R.id.disclaim_next);
        return waitFor(activity, ReportController.class);
    }

    /**
     * With nothing filled in, a submit must flag each required field, leave the button not loading
     * and keep the report screen on top.
     */
    @Test
    public void submittingMarksEveryMissingFieldAndSendsNothing() {
        Activity activity = TestSupport.launchMain().getActivity();
        ReportController report = emptyReport(activity);
        ElectricityController form = report.getElectricityController();
        click(activity, R.id.submit_report_btn);
        assertTrue(report.errorContainer.isShown());
        // The seven errors checked here must show; the date/time and other-information errors are
        // checked apart because they must stay hidden on an empty form.
        for (View error : new View[]{form.firstNameErrorView, form.lastNameErrorView, form.phoneNumberErrorView,
                form.searchErrorView, form.descriptionErrorView, form.causeErrorView, form.outageTypeErrorView}) {
            assertTrue(error.isShown());
        }
        assertFalse(form.dateTimeErrorView.isShown() || form.otherInfoErrorView.isShown());
        assertFalse(form.reportBtn.loading);

        // Choosing commercial shows the extra fields and clears the outage-type error, because a
        // type is now chosen.
        click(activity, R.id.report_commercial_btn);
        assertTrue(form.commercialFieldsContainer.isShown() && !form.outageTypeErrorView.isShown());
        // A second submit now also flags the three commercial fields.
        click(activity, R.id.submit_report_btn);
        assertTrue(form.buildingNameErrorView.isShown() && form.contactPersonErrorView.isShown()
                && form.siteNumberErrorView.isShown());
        // Switching back to residential hides the commercial fields again, and the report is still
        // the top controller, so no submit got through.
        click(activity, R.id.report_residential_btn);
        assertFalse(form.commercialFieldsContainer.isShown());
        assertTrue(TestSupport.top(activity) == report);
    }

    @Test
    public void theCausesFollowTheDescriptionAndSomeNeedMoreInformation() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        Spinner causes = form.outageCauseSpinner;
        // Description 4 makes the cause list end in Other damage; choosing cause 5 under it makes
        // other information required, so an empty field blocks the submit.
        form.outageDescriptionSpinner.setSelection(4);
        TestSupport.idleFor(300);
        assertEquals("Other damage", causes.getAdapter().getItem(causes.getAdapter().getCount() - 1));
        causes.setSelection(5);
        TestSupport.idleFor(300);
        assertEquals("Other information (required)", form.otherInfoPromptView.getText().toString());
        click(activity, R.id.submit_report_btn);
        assertTrue(form.otherInfoErrorView.isShown());

        // "Other damage" is offered only for a damaged network, so another description resets it.
        form.outageDescriptionSpinner.setSelection(1);
        TestSupport.idleFor(300);
        assertEquals("I don't know", causes.getAdapter().getItem(causes.getAdapter().getCount() - 1));
        assertEquals(0, causes.getSelectedItemPosition());
        // Cause 3 requires other information and cause 4 makes it optional; once it is optional,
        // the earlier error is hidden.
        causes.setSelection(3);
        TestSupport.idleFor(300);
        assertEquals("Other information (required)", form.otherInfoPromptView.getText().toString());
        causes.setSelection(4);
        TestSupport.idleFor(300);
        assertEquals("Other information (optional)", form.otherInfoPromptView.getText().toString());
        assertFalse(form.otherInfoErrorView.isShown());
    }

    @Test
    public void theDateAndTimeOfTheOutageCannotLieInTheFuture() throws ParseException {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        click(activity, R.id.report_date_text_view);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date may not be later than the moment the dialog was opened.
        assertTrue(datePicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Months are zero-based, so (2020, 2, 5) is 5 March 2020 and shows as 05/03/2020 in
        // dd/MM/yyyy.
        datePicker.updateDate(2020, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        assertEquals("05/03/2020", form.dateView.getText().toString());

        click(activity, R.id.report_date_text_view);
        datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 1 January of next year at 23:59 lies beyond the maximum; whether the picker or the form
        // holds it back, the date and time shown must not be after now.
        datePicker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.report_time_text_view);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(23, 59);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        // hh with aa is the 12-hour clock with an AM/PM marker, and Locale.US makes that marker
        // parse as AM or PM.
        Date shown = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US)
                .parse(form.dateView.getText() + " " + form.timeView.getText());
        assertFalse(shown.after(new Date()));
    }

    /**
     * Submitting at this address brings up a dialog; its positive button goes back to the main
     * screen with the detail panel open on incident INC-1001.
     */
    @Test
    public void aKnownOutageAtTheAddressIsOfferedInsteadOfAReport() {
        Activity activity = mainWithPlace("NZ-AKL-PONSONBY-12").getActivity();
        fillForm(openReport(activity).getElectricityController());
        click(activity, R.id.submit_report_btn);
        waitFor(activity, BaseDialogController.class);
        click(activity, R.id.dialog_positive);
        MainController main = waitFor(activity, MainController.class);
        until(activity, () -> main.getView().findViewById(R.id.main_detail_panel).isShown()
                && Screens.text(main, R.id.detail_title).contains("INC-1001"));
    }

    /**
     * The first submit shows the already-reported dialog, and closing it returns to the form with
     * the button now reading Resubmit; a second submit shows the dialog again, and its negative
     * button leaves for the main screen.
     */
    @Test
    public void anOutageAlreadyReportedNearbyIsNotReportedAgain() {
        Activity activity = mainWithPlace("NZ-AKL-REMUERA-8").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        fillForm(form);
        click(activity, R.id.submit_report_btn);
        waitFor(activity, ReportedDialogController.class);
        click(activity, R.id.dialog_close);
        waitFor(activity, ReportController.class);
        until(activity, () -> "Resubmit".equals(form.reportBtn.text.getText().toString()));
        click(activity, R.id.submit_report_btn);
        waitFor(activity, ReportedDialogController.class);
        click(activity, R.id.dialog_negative);
        waitFor(activity, MainController.class);
    }

    /**
     * Points the app's outage client at another address from its next use on.
     */
    private static void outageServerAt(String baseUrl) {
        System.setProperty("vector.baseUrl", baseUrl);
        // The cached client is cleared so the app builds a new one on next use, which is when the
        // property is read.
        ReflectionHelpers.setField(App.getInstance(), "apiClient", null);
    }

    /**
     * A server that answers every report it is sent with success false.
     */
    private static void serverRefusesReports() {
        VectorClient client = App.getInstance().getApiClient();
        VectorService server = client.service;
        // Builds a dynamic proxy over VectorService: reportOutage answers at once with success
        // false, and every other method is passed to the real service with its arguments.
        Object refusing = Proxy.newProxyInstance(VectorService.class.getClassLoader(), new Class<?>[]{VectorService.class},
                (proxy, method, arguments) -> method.getName().equals("reportOutage")
                        ? Single.just(new VectorResponse<>(false, null)) : method.invoke(server, arguments));
        // The field is set through BaseService.class because that is the class given for the
        // service field of the client.
        ReflectionHelpers.setField(BaseService.class, client, "service", refusing);
    }

    @Test
    public void serverAndNetworkErrorsShowTheBannerAndTheReportIsResubmitted() throws Exception {
        Activity activity = mainWithPlace("NZ-AKL-ONEHUNGA-9").getActivity();
        ReportController report = openReport(activity);
        ElectricityController form = report.getElectricityController();
        fillForm(form);
        serverRefusesReports();
        click(activity, R.id.submit_report_btn);
        until(activity, () -> "Resubmit".equals(form.reportBtn.text.getText().toString()));
        // A refused report shows the general load error text in the banner.
        assertEquals("We can't load outages right now. Please try again later.", Screens.text(report, R.id.loading_text));
        assertTrue(ReportSteps.shown(report, R.id.loading_banner));

        int closedPort;
        // Binding port 0 lets the system pick a free port; the socket is closed at once, so
        // nothing listens there and connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            outageServerAt("http://127.0.0.1:" + closedPort + "/4/");
            // Tapping the banner background retries the report, now against the closed port, and
            // the banner changes to No internet connection.
            click(activity, R.id.loading_bg);
            until(activity, () -> "No internet connection".equals(Screens.text(report, R.id.loading_text)));
        } finally {
            // The finally block restores the real server even if the wait fails, so later tests
            // are not left on the closed port; the client built after this also lacks the refusing
            // proxy.
            outageServerAt(TestSupport.outageServer.baseUrl());
        }
        // The third try reaches the real server and succeeds; exactly one stored report shows the
        // refused and failed tries left nothing there.
        click(activity, R.id.loading_bg);
        waitFor(activity, ReportSuccessController.class);
        assertEquals(1, ReportJobsTest.reportsAt(-36.9235, 174.7845).size());
    }

    @Test
    public void anAddressOffTheNetworkIsRefused() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        openReport(activity);
        click(activity, R.id.electricityReport_addressView);
        SearchController search = waitFor(activity, SearchController.class);
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Cuba Street");
        RecyclerView results = search.getView().findViewById(R.id.search_adapter);
        until(activity, () -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        InvalidPostcodeDialogController dialog = waitFor(activity, InvalidPostcodeDialogController.class);
        assertTrue(Screens.text(dialog, R.id.dialog_message).contains("3 Cuba Street"));
    }

    @Test
    public void anAddressShowsAfterAnEmptyOne() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        LatLng penrose = new LatLng(-36.9105, 174.8143);
        // An empty address followed by a real one must leave the address field visible; the empty
        // one must not keep it hidden.
        form.showAddress("", penrose);
        form.showAddress("21 Station Road, Penrose", penrose);
        assertTrue(form.addressView.findViewById(R.id.addressView_field).isShown());
    }

    @Test
    public void theCurrentLocationNeedsPermissionAndThenFillsTheAddress() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        // With no permission granted, the first tap asks in a dialog, and its positive button
        // opens the app's details settings.
        click(activity, R.id.report_current_location);
        waitFor(activity, BaseDialogController.class);
        click(activity, R.id.dialog_positive);
        // Location is on, so the app's own settings page is opened for the permission.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Grants fine location, turns location on and feeds a GPS reading before the second tap,
        // so the tap can fill the address from it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-36.8516);
        here.setLongitude(174.7721);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // Waits for the report screen to be on top again before tapping.
        waitFor(activity, ReportController.class);
        click(activity, R.id.report_current_location);
        until(activity, () -> form.addressView.getAddressString().startsWith("3 Parnell Rise"));
        assertTrue(form.mapView.isShown());
    }

    @Test
    public void withoutAPhoneADangerousCauseShowsTheNumberAndClosesTheReport() {
        Activity activity = mainWithPlace("NZ-AKL-PENROSE-21").getActivity();
        ElectricityController form = openReport(activity).getElectricityController();
        // Telephony is off from the setup, so description 1 with cause 2 shows a note with the
        // phone number and turns the additional button into Close, which leaves the report for the
        // main screen.
        form.outageDescriptionSpinner.setSelection(1);
        TestSupport.idleFor(300);
        form.outageCauseSpinner.setSelection(2);
        TestSupport.idleFor(300);
        assertTrue(form.noteValue.getText().toString().contains("0800 123 456"));
        assertEquals("Close", form.additionalBtn.text.getText().toString());
        click(activity, R.id.report_additional_btn);
        waitFor(activity, MainController.class);
    }
}
