/*
 * Drives a form for reporting an electricity or hot-water outage: it binds contact fields, two
 * dependent spinners, residential/commercial radio buttons and a static map preview, and copies
 * user edits into the single OutageReport held in `report`. On submit, onSubmit validates every
 * field, then checkExistingOutage looks for a known outage of the same utility nearby and asks the
 * API whether the location is reportable, and only then does submitReport post the request. The
 * first submit with errors sets hasErrors, which makes the selection, switch and text listeners
 * re-validate as the user edits. The `reporting` flag and the report are saved in view state so
 * that onAttach can redo a duplicate check and resubmit after the view is recreated. The
 * causesWaterOutage argument selects hot-water mode, which hides the description and cause
 * spinners and submits through additionalBtn instead of reportBtn.
 */
package nz.co.ralbevel.outages.ui.report;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.KeyboardUtils;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.RadioButton;
import com.welveza.android.widget.TextView;
import com.welveza.android.widget.autofit.SimpleTextWatcher;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageRequest;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.service.LocationProvider;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.common.LoadingButton;
import nz.co.ralbevel.outages.ui.common.LoadingButtonCallback;
import nz.co.ralbevel.outages.ui.common.NoUnderlineClickableSpan;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.search.SearchController;
import nz.co.ralbevel.outages.ui.widget.AddressView;
import nz.co.ralbevel.outages.util.DateFormatter;
import nz.co.ralbevel.outages.util.InstallationId;
import nz.co.ralbevel.outages.util.ValidationStyler;

/**
 * The screen for reporting an electricity or hot water outage.
 */
public class ElectricityController extends BaseController
    implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnMapReadyCallback,
        DialogListener {

    /**
     * Argument keys written by create; the hot-water flag is read in onViewBound and again in
     * checkExistingOutage, and the address is read in onMapReady.
     */
    private static final String BUNDLE_CAUSES_WATER_OUTAGE = "BUNDLE_CAUSES_WATER_OUTAGE";
    private static final String BUNDLE_ADDRESS = "BUNDLE_ADDRESS";
    /**
     * View-state keys saved in onSaveViewState and read in onRestoreViewState, so a submission
     * that was in flight survives view recreation.
     */
    private static final String KEY_REPORTING_STATE = "KEY_REPORTING_STATE";
    private static final String KEY_REPORT = "KEY_REPORT";

    /**
     * Taken from the App in onViewBound; it prefills contact and commercial details and stores
     * them again after a submit with no errors.
     */
    private FavouritesStore prefs;
    private LocationProvider<Location> locationService;

    /**
     * Description spinner entries; the description listener adds no extra cause when the first
     * entry (position 0) is chosen.
     */
    @BindArray(R.array.report_description)
    String[] descriptions;
    @BindArray(R.array.report_cause)
    String[] causes;
    /**
     * A cause in this list switches the form into emergency mode in causeSelectedListener.
     */
    @BindArray(R.array.report_emergency_causes)
    String[] emergencyCauses;
    /**
     * A cause in this list makes the other-info field required; onSubmit detects that state
     * through the prompt text, not through this array.
     */
    @BindArray(R.array.report_mandatory_cause_info)
    String[] mandatoryCauses;
    /**
     * The only description that gets otherCause appended to the cause list; every other
     * description after the first gets unknownCause.
     */
    @BindString(R.string.powerIsOnButNetworkIsDamaged)
    String powerIsOnButNetworkIsDamaged;
    @BindString(R.string.unknown_cause)
    String unknownCause;
    @BindString(R.string.other_cause)
    String otherCause;

    @BindView(R.id.label_prompt) TextView searchBarLabel;
    @BindView(R.id.container_address) LinearLayoutCompat searchBar;
    @BindView(R.id.container_address_details) LinearLayoutCompat addressViewContainer;
    @BindView(R.id.address_view) AddressView addressView;
    @BindView(R.id.notification_switch) SwitchCompat reportSubscribeSwitch;
    @BindView(R.id.note_header) TextView noteHeader;
    @BindView(R.id.note_value) TextView noteValue;
    @BindView(R.id.panel_notice) LinearLayoutCompat noticePanel;
    @BindView(R.id.container_other_info) LinearLayoutCompat otherInfoContainer;
    @BindView(R.id.prompt_other_info) TextView otherInfoPromptView;
    @BindString(R.string.prompt_other_info) String otherInfoPrompt;
    @BindString(R.string.prompt_other_info_mandatory) String otherInfoPromptMandatory;
    @BindView(R.id.report_other_info) EditText otherInfoView;
    @BindView(R.id.prompt_other_info_error) TextView otherInfoErrorView;
    @BindView(R.id.search_error) TextView searchErrorView;
    @BindView(R.id.report_phone_number) EditText phoneNumberView;
    @BindView(R.id.report_phone_number_error) TextView phoneNumberErrorView;
    @BindView(R.id.report_first_name) EditText firstNameView;
    @BindView(R.id.report_first_name_error) TextView firstNameErrorView;
    @BindView(R.id.report_last_name) EditText lastNameView;
    @BindView(R.id.report_last_name_error) TextView lastNameErrorView;
    @BindView(R.id.report_email) EditText emailView;
    @BindView(R.id.report_building_name) EditText buildingNameView;
    @BindView(R.id.report_building_name_error) TextView buildingNameErrorView;
    @BindView(R.id.report_contact_person) EditText contactPersonView;
    @BindView(R.id.report_contact_person_error) TextView contactPersonErrorView;
    @BindView(R.id.report_site_contact_number) EditText siteNumberView;
    @BindView(R.id.report_site_contact_number_error) TextView siteNumberErrorView;
    @BindView(R.id.outage_description_prompt) TextView descriptionPromptView;
    @BindView(R.id.outage_description_error) TextView descriptionErrorView;
    @BindView(R.id.outage_description_spinner) Spinner outageDescriptionSpinner;
    @BindView(R.id.outage_prompt) TextView outagePromptView;
    @BindView(R.id.outage_cause_spinner) Spinner outageCauseSpinner;
    @BindView(R.id.report_cause_error) TextView causeErrorView;
    @BindView(R.id.container_outage_type) LinearLayoutCompat outageTypeContainer;
    @BindView(R.id.outage_residential_switch) RadioButton outageResidentialSwitch;
    @BindView(R.id.outage_commercial_switch) RadioButton outageCommercialSwitch;
    @BindView(R.id.outage_residential_commercial_prompt) TextView outageTypeErrorView;
    @BindView(R.id.container_commercial) LinearLayoutCompat commercialFieldsContainer;
    @BindView(R.id.report_date_prompt) TextView dateView;
    @BindView(R.id.report_time_prompt) TextView timeView;
    @BindView(R.id.report_date_time_error) TextView dateTimeErrorView;
    
    @BindView(R.id.btn_report_submit) LoadingButton reportBtn;
    @BindView(R.id.btn_uncontrolled_submit) LoadingButton additionalBtn;
    @BindView(R.id.address_map) MapView mapView;

    @BindString(R.string.report_note_commercial) String commercialNote;
    @BindString(R.string.report_note_residential) String residentialNote;

    /**
     * Read from the arguments; it picks OutageType.HotWater over Electricity and makes
     * additionalBtn the submit button instead of reportBtn.
     */
    boolean causesWaterOutage;
    /**
     * True from the start of submitReport until its response handler runs; it is saved in view
     * state so onAttach can resume the submission.
     */
    boolean reporting;

    /**
     * Kept in a field because descriptionSelectedListener replaces its item list on every
     * description change.
     */
    private PromptSpinnerAdapter causeAdapter;
    /**
     * Holds the current other-info watcher so the cause listener can remove it before attaching a
     * new one; without the removal each cause change would stack another watcher on the field.
     */
    private SimpleTextWatcher otherInfoWatcher;

    /**
     * The report being built: text watchers, spinners and switches write into it, submission reads
     * from it, and a successful response replaces it with the server's copy.
     */
    private OutageReport report;
    private BaseDialogController notificationDialog;
    private BaseDialogController reportDialog;
    private BaseDialogController currentLocationDialog;
    private BaseDialogController outageExistsDialog;
    /**
     * Set at the moment outageExistsDialog is shown, and read when that dialog is confirmed to
     * open the matching incident.
     */
    private NetworkOutage existingOutage;

    GoogleMap googleMap;
    /**
     * False until onSubmit runs; from then on it holds the last submit's result, and while true
     * the listeners re-validate right away so error markers update live.
     */
    private boolean hasErrors;

    /**
     * Rebuilds the cause list from the base causes for each description. Example: with causes [a,
     * b], picking the damaged-network description gives [a, b, otherCause], any other non-zero
     * position gives [a, b, unknownCause], and position 0 gives [a, b].
     */
    private final AdapterView.OnItemSelectedListener descriptionSelectedListener =
            new ItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    List<String> modifiedCauses = new ArrayList<>(Arrays.asList(causes));
                    if (position != 0) {
                        if (descriptions[position].equals(powerIsOnButNetworkIsDamaged)) {
                            modifiedCauses.add(otherCause);
                        } else {
                            modifiedCauses.add(unknownCause);
                        }
                    }
                    // The adapter's items are replaced in place, so it has to be notified for the
                    // spinner to redraw.
                    causeAdapter.items = modifiedCauses;
                    causeAdapter.notifyDataSetChanged();
                    if (hasErrors) {
                        validateSpinner(outageDescriptionSpinner, descriptionErrorView,
                                getString(R.string.report_description_prompt));
                    }
                    // Reset the cause if it is no longer offered
                    if (!modifiedCauses.contains(report.getOutageCause())) {
                        // Moves the cause spinner back to its first entry, so a cause that the new
                        // description no longer offers does not stay selected.
                        outageCauseSpinner.setSelection(0);
                    }
                    // Stores the raw array entry, so choosing position 0 stores the first entry's
                    // text as the description.
                    report.setDescription(descriptions[position]);
                }
            };

    /**
     * Runs on every cause selection. Emergency causes collapse the form to a notice plus
     * additionalBtn, and other causes restore the form. Separately, mandatory causes make the
     * other-info field required and all other causes make it optional.
     */
    private final AdapterView.OnItemSelectedListener causeSelectedListener
            = new ItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position,
                                   long id) {
            if (hasErrors) {
                validateSpinner(outageCauseSpinner, causeErrorView,
                        getString(R.string.report_causes_prompt));
            }
            // The cause text comes from the adapter's current list, which may include the extra
            // otherCause or unknownCause entry.
            report.setOutageCause(causeAdapter.getItemText(position));
            if (Arrays.asList(emergencyCauses).contains(report.getOutageCause())) {
                // When the device cannot place calls, additionalBtn becomes a close action and the
                // note shows the phone number as bold styled text; when it can, the note shows the
                // plain emergency message.
                if (!TelephonyUtils.canMakeCall(getApplicationContext())) {
                    additionalBtn.setOnClickListener(new ReportClickListener(ElectricityController.this));
                    additionalBtn.setText(R.string.close);
                    String phoneString = getString(R.string.vector_phone_text);
                    noteValue.setText(
                            getString(R.string.report_note_value_emergency_with_number,
                                    phoneString));
                    noteValue.setClickableSpanRes(R.string.vector_phone_text,
                            new NoUnderlineClickableSpan(R.style.BoldText) {
                                @Override
                                public void onClick(View widget) {
                                }
                            });
                } else {
                    noteValue.setText(R.string.report_note_value_emergency);
                }
                // The parent is null when this controller is not hosted. Otherwise its error
                // banner is hidden, because the fields that could raise it are hidden just below.
                ReportController holder = (ReportController) getParentController();
                if (holder != null) {
                    holder.setErrorVisible(false);
                }
                ViewUtils.setVisible(false, outageTypeContainer, noticePanel,
                        otherInfoContainer, commercialFieldsContainer);
                ViewUtils.setVisible(true, additionalBtn);
                noteHeader.setText(R.string.report_note_header_emergency);
                // The address error is cleared for the same reason; the emergency view does not
                // show the address search.
                ElectricityController.this.setAddressError(false);
                // Clear form's visible error state
                clearErrorState(firstNameView, firstNameErrorView);
                clearErrorState(lastNameView, lastNameErrorView);
                clearErrorState(phoneNumberView, phoneNumberErrorView);
                clearErrorState(dateView, dateTimeErrorView);
                clearErrorState(timeView, dateTimeErrorView);
                clearErrorState(outageDescriptionSpinner, descriptionErrorView);
                clearErrorState(outageCauseSpinner, causeErrorView);
                clearErrorState(otherInfoView, otherInfoErrorView);
                clearErrorState(buildingNameView, buildingNameErrorView);
                clearErrorState(contactPersonView, contactPersonErrorView);
                clearErrorState(siteNumberView, siteNumberErrorView);
            } else {
                // Restores the hidden sections; the commercial fields come back only if the
                // commercial radio button is currently checked.
                ViewUtils.setVisible(true, outageTypeContainer, noticePanel, otherInfoContainer);
                ViewUtils.setVisible(false, additionalBtn);
                ViewUtils.setVisible(outageCommercialSwitch.isChecked(), commercialFieldsContainer);
                noteHeader.setText(R.string.report_note_header_default);
                noteValue.setText(R.string.report_residential_note);
            }
            // Detaches the previous watcher first, so exactly one watcher writes the comments into
            // the report after each cause change.
            otherInfoView.removeTextChangedListener(otherInfoWatcher);
            if (Arrays.asList(mandatoryCauses).contains(report.getOutageCause())) {
                // The mandatory prompt text serves as the required flag: onSubmit compares the
                // prompt view's text with otherInfoPromptMandatory to decide whether to validate
                // this field.
                otherInfoPromptView.setText(otherInfoPromptMandatory);
                otherInfoWatcher = ElectricityController.this.addTextWatcher(otherInfoView,
                        otherInfoErrorView);
                bindFocusValidation(otherInfoView, otherInfoErrorView,
                        getString(R.string.other_info_hint));
                if (hasErrors) {
                    ValidationStyler.validateEditText(otherInfoView, otherInfoErrorView);
                }
            } else {
                otherInfoPromptView.setText(otherInfoPrompt);
                // A watcher with a null error view only copies the text into the report and never
                // marks the field invalid.
                otherInfoWatcher = ElectricityController.this.addTextWatcher(otherInfoView, null);
                bindFocusValidation(otherInfoView, null, getString(R.string.other_info_hint));
                if (hasErrors) {
                    // While errors are being shown, this re-styles the now-optional field with
                    // either the area or the area-error drawable.
                    ValidationStyler.applyMatchStateWithDrawables(otherInfoView.getTrimedStr(),
                            "can be empty in this case",
                            otherInfoView, otherInfoErrorView,
                            R.drawable.bg_edittext_area_error,
                            R.drawable.bg_edittext_area);
                }
            }
        }
    };

    /**
     * Packs the hot-water flag and an optional favourite address into the arguments; onMapReady
     * reads the address back, so a null favourite leaves the address empty until the user searches
     * or uses the current location.
     */
    public static ElectricityController create(boolean causesWaterOutage, Favourite address) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_CAUSES_WATER_OUTAGE, causesWaterOutage);
        bundle.putSerializable(BUNDLE_ADDRESS, address);
        return new ElectricityController(bundle);
    }

    public ElectricityController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_electricity;
    }

    /**
     * Setup order matters: the text watchers are attached before the fields are prefilled, so the
     * prefilled values reach the report through the watchers; the report exists before
     * onResidentialChanged(true) writes into it at the end.
     */
    @Override
    protected void onViewBound() {
        super.onViewBound();

        locationService = App.getInstance().getLocationProvider();

        // A freshly bound view starts without live validation until the next submit.
        hasErrors = false;

        causesWaterOutage = getArgs().getBoolean(BUNDLE_CAUSES_WATER_OUTAGE);
        ReportController holder = (ReportController) getParentController();
        if (holder != null) {
            // The back button is shown only in hot-water mode.
            holder.setBackButtonVisible(causesWaterOutage);
        }
        // Each watcher copies its field into the matching report property by view id; email gets
        // no error view, so it is never marked invalid.
        addTextWatcher(firstNameView, firstNameErrorView);
        addTextWatcher(lastNameView, lastNameErrorView);
        addTextWatcher(phoneNumberView, phoneNumberErrorView);
        addTextWatcher(buildingNameView, buildingNameErrorView);
        addTextWatcher(contactPersonView, contactPersonErrorView);
        addTextWatcher(emailView, null);
        addTextWatcher(siteNumberView, siteNumberErrorView);

        bindFocusValidation(firstNameView, firstNameErrorView, "");
        bindFocusValidation(lastNameView, lastNameErrorView, "");
        bindFocusValidation(phoneNumberView, phoneNumberErrorView, "");
        bindFocusValidation(buildingNameView, buildingNameErrorView, "");
        bindFocusValidation(contactPersonView, contactPersonErrorView, "");
        bindFocusValidation(siteNumberView, siteNumberErrorView, "");

        outageDescriptionSpinner.setAdapter(
                new PromptSpinnerAdapter(Arrays.asList(descriptions)));
        outageDescriptionSpinner.setOnItemSelectedListener(descriptionSelectedListener);
        outageDescriptionSpinner.setOnTouchListener(new ElectricityTouchListener(this));

        // The cause adapter is created here, before its listener is attached, because
        // descriptionSelectedListener reaches it through the field.
        causeAdapter = new PromptSpinnerAdapter(Arrays.asList(causes));
        outageCauseSpinner.setAdapter(causeAdapter);
        outageCauseSpinner.setOnItemSelectedListener(causeSelectedListener);
        outageCauseSpinner.setOnTouchListener(new ElectricityEditorTouchListener(this));

        // getMapAsync calls onMapReady later, and that is where the initial address is applied;
        // the map is created without saved state and ignores clicks.
        mapView.getMapAsync(this);
        mapView.onCreate(null);
        mapView.setClickable(false);

        App app = (App) getApplicationContext();
        if (app != null) {
            prefs = app.getPreferences();
        }
        // The report's utility is this enum's display value ("Hot water"), which
        // OutageType.valueOf cannot read back, so the resume path in the next method uses the type.
        OutageType outageType
                = causesWaterOutage ? OutageType.HotWater : OutageType.Electricity;
        // The report starts with this installation's id and the type string; the date, time and
        // address type are filled in just below.
        report = new OutageReport(InstallationId.getInstallationId(
                App.getInstance()), outageType.toString());

        // These setText calls trigger the watchers attached above, so saved contact and commercial
        // details are copied into the report as well.
        firstNameView.setText(prefs.loadFirstName());
        lastNameView.setText(prefs.loadLastName());
        emailView.setText(prefs.loadEmail());
        phoneNumberView.setText(prefs.loadPhoneNumber());

        buildingNameView.setText(prefs.loadBuildingName());
        contactPersonView.setText(prefs.loadSitePerson());
        siteNumberView.setText(prefs.loadSiteNumber());

        // The subscription switch starts from the report's own default value.
        reportSubscribeSwitch.setChecked(report.isSubscribe());

        // Date and time default to the current moment, so both fields start filled and pass
        // validation without user input.
        String dateNow = DateFormatter.formatCurrentDate();
        report.setDate(dateNow);
        dateView.setText(dateNow);

        String timeNow = DateFormatter.formatCurrentTime();
        report.setTime(timeNow);
        timeView.setText(timeNow);

        // Hot-water mode hides the description and cause inputs and the notice, and additionalBtn
        // becomes the submit button; in electricity mode it is a call button, which
        // onAdditionalButtonClick dials.
        if (causesWaterOutage) {
            ViewUtils.setVisible(false, outageDescriptionSpinner, descriptionPromptView,
                    descriptionErrorView, outageCauseSpinner, outagePromptView,
                    causeErrorView, noticePanel);
            ViewUtils.setVisible(true, additionalBtn);
            additionalBtn.setText(R.string.report_outage);
        } else {
            additionalBtn.setText(R.string.report_call_prompt);
        }

        // Shared by both buttons. onSuccess pushes the success screen for the current report onto
        // the parent's router, and by then the report is the server's copy if submitReport
        // succeeded.
        LoadingButtonCallback callback = new LoadingButtonCallback() {
            @Override
            public void onSuccess() {
                getParentController().getRouter().pushController(RouterTransaction.with(ReportSuccessController.newInstance(report))
                        .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler(false))
                        .popChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler(false)));
            }

            @Override
            public void onFailure() {
                Logger.error();
            }
        };

        reportBtn.setText(R.string.report_outage);
        reportBtn.setCallback(callback);
        additionalBtn.setCallback(callback);

        // Handles the email field's keyboard action through NextActionListener.
        emailView.setOnEditorActionListener(new NextActionListener(ElectricityController.this));

        // Called directly so the form starts in residential mode: commercial fields are hidden and
        // nulled in the report, and the address type is set to Residential.
        onResidentialChanged(true);
    }

    /**
     * Resumes a submission interrupted by view recreation: it re-checks for a duplicate at the
     * saved report's coordinates and submits only if the server says it is not a duplicate; a
     * duplicate just ends the button's loading state.
     */
    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        if (reporting) {
            final LoadingButton button = causesWaterOutage ? additionalBtn : reportBtn;
            disposables.add(App.getInstance().getApiClient()
                            .checkDuplicated(
                                    causesWaterOutage ? OutageType.HotWater : OutageType.Electricity,
                                    new LatLng(report.getLatitude(), report.getLongitude())
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isDuplicate -> {
                                        if (!isDuplicate) {
                                            submitReport(report);
                                        } else {
                                            button.finishLoading(false);
                                        }
                                    },
                                    new ReportFailureConsumer(this, button)));
        }
    }

    /**
     * Restores the pending-submission flag and the report that onAttach resubmits.
     */
    @Override
    protected void onRestoreViewState(View view, Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        reporting = savedViewState.getBoolean(KEY_REPORTING_STATE);
        report = (OutageReport) savedViewState.getSerializable(KEY_REPORT);
    }

    @Override
    protected void onSaveViewState(View view, Bundle outState) {
        super.onSaveViewState(view, outState);
        outState.putBoolean(KEY_REPORTING_STATE, reporting);
        outState.putSerializable(KEY_REPORT, report);
    }

    /**
     * Gestures are disabled so the map acts as a fixed preview. The initial address is applied
     * here because showAddress can only move the camera and add the marker once googleMap is set.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);

        Favourite favourite = (Favourite) getArgs().getSerializable(BUNDLE_ADDRESS);
        if (favourite != null) {
            // Hot-water mode goes through checkExistingOutage, which shows the address only if the
            // location is reportable; electricity mode shows it at once and loads reported outages
            // for MarkersConsumer.
            if (causesWaterOutage) {
                checkExistingOutage(favourite.getAddress(), favourite.getLatLng(), false);
            } else {
                showAddress(favourite.getAddress(), favourite.getLatLng());
                disposables.add(App.getInstance().getApiClient()
                                .getReportedOutages(true)
                                .subscribe(
                                        new MarkersConsumer(this),
                                        new ReportsLoadErrorConsumer(this))
                );
            }
        }
    }

    /**
     * DatePicker months are zero-based, hence the +1; for example day 5 and month 2 of year y
     * become "05/03/y". Validation runs only while an activity is attached.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String date = String.format("%s/%s/%s", padTwoDigits(dayOfMonth),
                padTwoDigits(month + 1), year);
        report.setDate(date);
        dateView.setText(report.getDate());
        // The time view is refreshed as well, with the time already stored in the report.
        timeView.setText(report.getTime());
        if (getActivity() != null) {
            validateText(dateView, dateTimeErrorView, getActivity().getString(R.string.report_date_prompt));
        }
    }

    /**
     * Converts the 24-hour picker value to a 12-hour string with AM or PM; for example hour 0 and
     * minute 5 become "12:05 AM", and hour 15 with minute 30 becomes "03:30 PM".
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        int hour12 = 0 == hourOfDay ? 12 : hourOfDay % 12;
        String time = String.format("%s:%s %s", padTwoDigits(hour12),
                padTwoDigits(minute), hourOfDay < 12 ? "AM" : "PM");
        report.setTime(time);
        dateView.setText(report.getDate());
        timeView.setText(report.getTime());

        if (getActivity() != null) {
            validateText(timeView, dateTimeErrorView, getActivity().getString(R.string.report_time_prompt));
        }
        // Hides the keyboard and clears focus after a time is chosen.
        hideKeyboard();
    }

    /**
     * Dispatches by reference to the stored dialog fields. The invalid-postcode dialog is matched
     * by type because it is never stored. An unknown dialog is only logged.
     */
    @Override
    public void onDialogConfirmed(BaseDialogController dialog) {
        if (getParentController() == null) {
            return;
        }
        if (dialog == currentLocationDialog) {
            openLocationSettings();
        } else if (dialog == outageExistsDialog) {
            // MainController is found by its class-name tag on the parent's router; if it exists
            // it opens the existing incident, and then the stack pops to root either way.
            MainController mainController = (MainController) getParentController().getRouter().getControllerWithTag(MainController.class.getName());
            if (mainController != null) {
                mainController.openPlace(existingOutage.incidentId);
            }
            getParentController().getRouter().popToRoot();
        } else if (dialog == notificationDialog) {
            App.getInstance().openAppSettings();
        } else if (dialog instanceof InvalidPostcodeDialogController) {
            getParentController().getRouter().popToRoot();
        } else {
            Logger.error();
        }
    }

    /**
     * Declining any dialog abandons the report and returns to the root screen.
     */
    @Override
    public void onDialogDeclined(BaseDialogController dialog) {
        if (getParentController() != null) {
            getParentController().getRouter().popToRoot();
        }
    }

    /**
     * Ends reportBtn's loading state whenever any dialog hides, whichever button started loading.
     */
    @Override
    public void onDialogHidden(BaseDialogController dialog) {
        reportBtn.finishLoading(true);
    }

    /**
     * Without location permission it shows a dialog whose confirmation opens location settings.
     * Otherwise it reads the last location, looks up its address on the io scheduler, and handles
     * the result on the main thread.
     */
    @OnClick void onCurrentLocationClick() {
        if (getActivity() == null) {
            return;
        }
        if (needsLocationPermission()) {
            currentLocationDialog = showLocationDialog();
        } else {
            // Clears the location-denied flag before the lookup starts.
            prefs.setLocationDenied(false);
            disposables.add(locationService.getLastLocation()
                            .flatMap(event -> {
                                        switch (event.type) {
                                            case SERVICES_DISABLED:
                                            case UNAVAILABLE:
                                                // Throwing inside flatMap turns into an error, which
                                                // AddressLookupErrorConsumer receives.
                                                throw new Exception("Location services are disabled");
                                            case LOCATION_UPDATE:
                                                // clear the location-denied flag
                                                App.getInstance().getPreferences()
                                                        .setLocationDenied(false);
                                                Location location = (Location) event.value;
                                                // A null location, or any other event type,
                                                // completes with no item, so neither the address
                                                // handler nor the error handler runs.
                                                return (null != location) ? App.getInstance()
                                                        .getMapsClient()
                                                        .fetchAddress(location).toObservable()
                                                        : io.reactivex.Observable.<PlaceDetail>empty();
                                            default:
                                                return io.reactivex.Observable.<PlaceDetail>empty();
                                        }
                                    }
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    place -> {
                                        // A place with a valid postcode is checked for an existing
                                        // outage without submitting; otherwise the
                                        // invalid-postcode dialog is shown, and its confirmation
                                        // pops to root.
                                        if (place.hasValidPostcode()) {
                                            checkExistingOutage(place.address, place.getLatLng(), false);
                                        } else {
                                            showDialog(InvalidPostcodeDialogController
                                                    .createInvalidPostcodeDialog(place.address, true));
                                        }
                                    },
                                    new AddressLookupErrorConsumer(this)
                            ));
        }
    }

    /**
     * The picker opens on today, and its maximum date is the current time, so future dates cannot
     * be chosen.
     */
    @OnClick void onDateClick() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), 0, this, year, month, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    /**
     * The picker follows the device's 24-hour setting, but onTimeSet always stores a 12-hour
     * string.
     */
    @OnClick void onTimeClick() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
        dialog.show();
    }

    /**
     * Opens SearchController for this mode's utility on the parent's router; the chosen address
     * comes back outside this class.
     */
    @OnClick void onClickToSearch() {
        if (getParentController() == null) {
            Logger.error();
            return;
        }
        analytics.trackEvent("Report outage – edit address");
        SearchController controller = SearchController
                .newInstanceWithUtility(1, causesWaterOutage ? OutageType.HotWater : OutageType.Electricity);
        getParentController().getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler(false))
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler(false)));
    }

    /**
     * The extra button submits in hot-water mode and dials the phone number in electricity mode.
     */
    @OnClick void onAdditionalButtonClick() {
        if (causesWaterOutage) {
            onSubmit();
        } else {
            IntentUtils.dial(getApplicationContext(), getString(R.string.vector_phone_number));
        }
    }

    /**
     * Each validator's result is OR-ed in, so every field gets styled in one pass instead of
     * stopping at the first error. The result stays in hasErrors, which turns on live validation
     * in the listeners.
     */
    @OnClick
    public void onSubmit() {
        KeyboardUtils.hideKeyboard(getActivity());
        // Plain assignment here, so errors from an earlier submit do not carry over.
        hasErrors = ValidationStyler.validateEditText(firstNameView, firstNameErrorView);
        hasErrors |= ValidationStyler.validateEditText(lastNameView, lastNameErrorView);
        hasErrors |= ValidationStyler.validateEditText(phoneNumberView, phoneNumberErrorView);
        if (getActivity() != null) {
            hasErrors |= validateText(dateView, dateTimeErrorView,
                    getActivity().getString(R.string.report_date_prompt));
            hasErrors |= validateText(timeView, dateTimeErrorView,
                    getActivity().getString(R.string.report_time_prompt));
        }

        // The address is required; the address view must show some text.
        boolean hasAddressErrors = StringUtils.isEmpty(addressView.getAddressString());
        ElectricityController.this.setAddressError(hasAddressErrors);
        hasErrors |= hasAddressErrors;

        // The spinners are checked only in electricity mode, since they are hidden in hot-water
        // mode.
        if (!causesWaterOutage) {
            hasErrors |= validateSpinner(outageDescriptionSpinner, descriptionErrorView,
                    getActivity().getString(R.string.report_description_prompt));
            hasErrors |= validateSpinner(outageCauseSpinner, causeErrorView,
                    getActivity().getString(R.string.report_causes_prompt));
        }

        // Relies on the prompt text that causeSelectedListener sets for mandatory causes.
        if (otherInfoPromptView.getString().equals(otherInfoPromptMandatory)) {
            hasErrors |= ValidationStyler.validateEditText(otherInfoView, otherInfoErrorView);
        }

        // One of the residential or commercial radio buttons must be checked, or the type error is
        // shown.
        if (!outageCommercialSwitch.isChecked() && !outageResidentialSwitch.isChecked()) {
            hasErrors = true;
            ViewUtils.setVisible(true, outageTypeErrorView);
        } else {
            ViewUtils.setVisible(false, outageTypeErrorView);
        }

        // Commercial reports also require building name, contact person and site number.
        if (outageCommercialSwitch.isChecked()) {
            hasErrors |= ValidationStyler.validateEditText(buildingNameView, buildingNameErrorView);
            hasErrors |= ValidationStyler.validateEditText(contactPersonView, contactPersonErrorView);
            hasErrors |= ValidationStyler.validateEditText(siteNumberView, siteNumberErrorView);
        }

        ReportController holder = (ReportController) getParentController();
        if (holder != null) {
            holder.setErrorVisible(hasErrors);
        }
        if (!hasErrors) {
            // Save user details in prefs for next time a report is about to be filed
            prefs.saveUserDetails(
                    firstNameView.getTrimedStr(),
                    lastNameView.getTrimedStr(),
                    emailView.getTrimedStr(),
                    phoneNumberView.getTrimedStr());
            // Commercial details are saved even for a residential report, so they are prefilled
            // next time.
            prefs.saveCommercialDetails(
                    buildingNameView.getTrimedStr(),
                    contactPersonView.getTrimedStr(),
                    siteNumberView.getTrimedStr());

            // Loading starts on whichever button submits in this mode; checkExistingOutage runs
            // with submitRequest true, using the address and coordinates that showAddress stored
            // in the report.
            LoadingButton loadingButton = causesWaterOutage ? additionalBtn : reportBtn;
            loadingButton.startLoading();
            checkExistingOutage(report.getAddress(),
                    new LatLng(report.getLatitude(), report.getLongitude()), true);
        }
    }

    /**
     * Copies the choice into the report. Turning it on while the app's notifications are disabled
     * shows a dialog whose confirmation opens the app settings.
     */
    @OnCheckedChanged(R.id.notification_switch) void onNoticeSwitch(boolean checked) {
        report.setSubscribe(checked);
        if (checked) {
            analytics.trackEvent("Notification – reported outage");
        }
        if (checked && !NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()) {
            notificationDialog = showNotificationDialog();
        }
    }

    /**
     * Residential mode nulls the commercial properties in the report, but the typed text stays in
     * the fields and returns to the report only when those fields change again.
     */
    @OnCheckedChanged(R.id.outage_residential_switch)
    void onResidentialChanged(boolean checked) {
        if (checked) {
            ViewUtils.setVisible(false, outageTypeErrorView, commercialFieldsContainer);
            noteValue.setText(residentialNote);
            report.setAddressType("Residential");
            report.setCommercialContact(null);
            report.setCommercialContactNumber(null);
            report.setCommercialBuildingName(null);
        }
    }

    /**
     * Commercial mode shows the commercial fields; if errors are being shown, they are validated
     * immediately so the newly visible fields show their state.
     */
    @OnCheckedChanged(R.id.outage_commercial_switch)
    void onCommercialChanged(boolean checked) {
        if (checked) {
            ViewUtils.setVisible(false, outageTypeErrorView);
            ViewUtils.setVisible(true, commercialFieldsContainer);
            noteValue.setText(commercialNote);
            report.setAddressType("Commercial");
            if (hasErrors) {
                ValidationStyler.validateEditText(buildingNameView, buildingNameErrorView);
                ValidationStyler.validateEditText(contactPersonView, contactPersonErrorView);
                ValidationStyler.validateEditText(siteNumberView, siteNumberErrorView);
            }
        }
    }

    /**
     * Splits the address onto separate lines at each comma and space, so "1 Main St, Town" shows
     * as two lines. It also stores the address and coordinates in the report, and the map and
     * marker are updated only once googleMap is set.
     */
    public void showAddress(String address, LatLng latLng) {
        boolean isEmpty = StringUtils.isEmpty(address);
        setAddressError(isEmpty);
        String multiLineAddress = address.replaceAll(", ", "\n");
        addressView.setAddress(multiLineAddress);

        ViewUtils.setVisible(!isEmpty, mapView);

        // Removes the report's old marker before the new position is set, so only one marker stays
        // on the map.
        report.removeFromMap();

        report.setAddress(address);
        report.setLatitude(latLng.latitude);
        report.setLongitude(latLng.longitude);

        if (googleMap != null) {
            CameraPosition.Builder cameraPositionBuilder
                    = new CameraPosition.Builder();
            cameraPositionBuilder.target(latLng);
            // A zoom of 16.5 frames the location at street level.
            cameraPositionBuilder.zoom(16.5f);

            CameraPosition position = cameraPositionBuilder.build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));

            report.addToMap(googleMap);
        }
    }

    /**
     * Hides the error text and clears any error colour filter. Only EditText and
     * LinearLayoutCompat views get their background drawable reset; spinners and text views just
     * lose the filter.
     */
    private static void clearErrorState(View view, View errorView) {
        ViewUtils.setVisible(false, errorView);
        view.getBackground().clearColorFilter();
        if (view instanceof EditText || view instanceof LinearLayoutCompat) {
            // Containers and fields with a fixed height use the area background
            boolean isArea = view instanceof LinearLayoutCompat
                    || view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewUtils.setVisible(false, errorView);
            view.setBackgroundResource(isArea
                    ? R.drawable.bg_edittext_area : R.drawable.bg_edittext_border);
        }
    }

    /**
     * Left-pads single digits to two characters, for example 7 becomes "07" while 12 stays "12".
     */
    private static String padTwoDigits(int number) {
        String numberString = String.valueOf(number);
        if (number < 10) {
            return String.format("0%s", numberString);
        }
        return numberString;
    }

    /**
     * Checks the trimmed text against emptyReason; callers OR the result into hasErrors, so true
     * means the field failed.
     */
    private static boolean validateText(TextView textView, View error, String emptyReason) {
        String text = textView.getString().trim();
        return ValidationStyler.applyMatchColorFilter(text, emptyReason, textView, error);
    }

    /**
     * Validates the selected item's text the same way as validateText, with the spinner itself
     * styled.
     */
    private static boolean validateSpinner(Spinner spinner, View error, String emptyReason) {
        String text = spinner.getSelectedItem().toString();
        return ValidationStyler.applyMatchColorFilter(text, emptyReason, spinner, error);
    }

    /**
     * Replaces any existing focus listener on the field with a FieldFocusListener for this error
     * view.
     */
    private static void bindFocusValidation(final EditText editText,
                                            final TextView error, final String emptyReason) {
        editText.setOnFocusChangeListener(
                new FieldFocusListener(editText, emptyReason, error));
    }

    /**
     * Clears the hint while the field has focus and restores it on blur, validating at that point
     * only when an error view is given.
     */
    static final void setHintState(EditText editText, String hint, TextView error, boolean hasFocus) {
        if (hasFocus) {
            editText.setHint("");
        } else {
            editText.setHint(hint);
            if (error != null) {
                ValidationStyler.validateEditText(editText, error);
            }
        }
    }

    /**
     * Validation runs only on non-empty text, so clearing a field does not flag it until blur or
     * submit. The view id picks the report property to update, and other ids are only validated.
     * The watcher is returned so it can be removed later.
     */
    private SimpleTextWatcher addTextWatcher(final EditText editText, final TextView error) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && error != null) {
                    ValidationStyler.validateEditText(editText, error);
                }
                switch (editText.getId()) {
                    case R.id.report_building_name :
                        report.setCommercialBuildingName(s.toString());
                        break;
                    case R.id.report_contact_person :
                        report.setCommercialContact(s.toString());
                        break;
                    case R.id.report_email :
                        report.setEmail(s.toString());
                        break;
                    case R.id.report_first_name :
                        report.setFirstName(s.toString());
                        break;
                    case R.id.report_last_name :
                        report.setLastName(s.toString());
                        break;
                    case R.id.report_other_info :
                        report.setComments(s.toString());
                        break;
                    case R.id.report_phone_number :
                        report.setContactNumber(s.toString());
                        break;
                    case R.id.report_site_contact_number :
                        report.setCommercialContactNumber(s.toString());
                        break;
                }
            }
        };
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * Clearing focus from the decor view makes the focused field lose focus along with the
     * keyboard.
     */
    void hideKeyboard() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            getActivity().getWindow().getDecorView().clearFocus();
        }
    }

    /**
     * Only the first nearby outage is checked; if it affects the same utility, the outage-exists
     * dialog is shown. Otherwise isReportable decides: not reportable shows the already-reported
     * dialog, reportable without submitRequest shows the address, and reportable with it submits
     * the report.
     */
    private void checkExistingOutage(String address, LatLng latLng, boolean submitRequest) {
        List<NetworkOutage> outages = App.getInstance().getApiClient()
                        .getOutagesNear(latLng);
        Bundle args = getArgs();
        OutageType outageType = args.getBoolean(BUNDLE_CAUSES_WATER_OUTAGE)
                ? OutageType.HotWater : OutageType.Electricity;
        if (!outages.isEmpty()
                && outages.get(0).utilityAffected == outageType) {
            NetworkOutage outage = outages.get(0);
            BaseDialogController.Builder builder = new BaseDialogController.Builder()
                    .setTitleRes(R.string.dialog_outage_exists_title)
                    .setMessageRes(R.string.dialog_outage_exists_description)
                    .setPositiveRes(R.string.dialog_outage_exists_positive_button)
                    .setNegativeRes(R.string.stop_reporting_outage);
            // Kept in a field so onDialogConfirmed can recognise this dialog by reference.
            outageExistsDialog = new BaseDialogController<>(builder.args);
            showDialog(outageExistsDialog);
            existingOutage = outage;
        } else {
            final LoadingButton button = causesWaterOutage ? additionalBtn : reportBtn;
            final ReportController controller = (ReportController) getParentController();
            disposables.add(App.getInstance().getApiClient()
                .isReportable(outageType, latLng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    reportable -> {
                        if (!reportable) {
                            if (submitRequest) {
                                // Loading is ended only when a submit started it; a plain address
                                // check never started it.
                                button.finishLoading(true);
                            }
                            reportDialog = ReportedDialogController.newInstance();
                            showDialog(reportDialog);
                        } else if (!submitRequest) {
                            showAddress(address, latLng);
                        } else {
                            submitReport(report);
                        }
                    },
                    new ReportErrorConsumer(this, controller, button)
                )
            );
        }
    }

    /**
     * Marks the submission as pending, posts the report with this installation's id on the
     * client's scheduler, and records the response before switching to the main thread. Success
     * replaces the report with the server's copy before loading ends, so the success screen gets
     * that copy.
     */
    private void submitReport(OutageReport report) {
        final LoadingButton button = causesWaterOutage ? additionalBtn : reportBtn;
        final ReportController controller = (ReportController) getParentController();

        reporting = true;

        VectorClient apiClient = App.getInstance().getApiClient();
        OutageRequest request = new OutageRequest(
                InstallationId.getInstallationId(App.getInstance()), report);
        disposables.add(apiClient.service.reportOutage(request)
                            .subscribeOn(apiClient.scheduler)
                            .map(response -> apiClient.recordReportedOutage(response))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    response -> {
                                        // Cleared on any response, so a later onAttach does not
                                        // resubmit.
                                        reporting = false;
                                        if (response.success) {
                                            analytics.trackEvent(causesWaterOutage
                                                    ? "Report outage - hot water"
                                                    : "Report outage - electricity");
                                            // Keep the report as returned by the server
                                            ElectricityController.this.report
                                                    = (OutageReport) response.data;
                                            button.finishLoading(false);
                                        } else {
                                            button.finishLoading(true);
                                        }
                                    },
                                    new ElectricityErrorConsumer(this, controller, button)
                            )
        );
    }

    /**
     * Returns early when no view is bound. An error shows the search bar, its label and the error
     * text in place of the address details, and gives the search bar the error background.
     */
    private void setAddressError(boolean addressHasError) {
        if (addressView == null) {
            return;
        }

        ViewUtils.setVisible(addressHasError, searchErrorView);
        ViewUtils.setVisible(addressHasError, searchBarLabel, searchBar);
        ViewUtils.setVisible(!addressHasError, addressViewContainer);
        int searchDrawable = addressHasError
                ? R.drawable.bg_edittext_area_error : R.drawable.bg_edittext_area;
        searchBar.setBackgroundResource(searchDrawable);
    }

}
