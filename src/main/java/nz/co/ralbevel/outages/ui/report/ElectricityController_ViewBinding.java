/*
 * Binds ElectricityController's view fields, click and checked-change handlers, and string
 * resources from a layout root, using ButterKnife's Utils helpers. The constructor looks up each
 * required view by id and stores it on the target. For each view that gets a handler, it also
 * keeps the untyped View in a private field so the listener can be removed later. unbind must run
 * once after construction: it nulls the target's view fields, detaches every listener, and throws
 * on a second call. The resource arrays and strings set on the target are left in place by unbind.
 */
package nz.co.ralbevel.outages.ui.report;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welveza.android.widget.EditText;
import com.welveza.android.widget.RadioButton;
import com.welveza.android.widget.TextView;
import com.google.android.gms.maps.MapView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.common.LoadingButton;
import nz.co.ralbevel.outages.ui.widget.AddressView;

/**
 * View bindings for {@link ElectricityController}
 */
public class ElectricityController_ViewBinding implements Unbinder {
  /**
   * The controller being bound. unbind sets this to null and uses that null to detect a repeated
   * call.
   */
  private ElectricityController target;

  /**
   * Each view* field holds a view that has a listener attached, so unbind can detach it without
   * going through the target's fields.
   */
  private View viewAddress;

  private View viewSearchBar;

  private View viewDate;

  private View viewTime;

  private View viewCommercial;

  private View viewResidential;

  private View viewAdditional;

  private View viewNoticeSwitch;

  private View viewSubmit;

  /**
   * Current location and edit-address views have no field on the target; these private references
   * are the only way unbind can reach them.
   */
  private View viewCurrentLocation;

  private View viewEditAddress;

  /**
   * source is the layout root. Every lookup is a required one, so a missing id or wrong view type
   * throws at that step and leaves the target only partly bound.
   */
  public ElectricityController_ViewBinding(final ElectricityController target, View source) {
    this.target = target;

    // Reused as a scratch reference for each view that needs both a typed field and a listener.
    View view;
    // The quoted description is only used in the exception message when the view is missing or of
    // the wrong type.
    target.addressViewContainer = Utils.findRequiredViewAsType(source, R.id.electricityReport_addressView_container, "field 'addressViewContainer'", LinearLayoutCompat.class);
    // Fetched as a plain View first, then cast for the field. The untyped reference is what the
    // listener and unbind use.
    view = Utils.findRequiredView(source, R.id.electricityReport_addressView, "field 'addressView' and method 'onClickToSearch'");
    target.addressView = Utils.castView(view, R.id.electricityReport_addressView, "field 'addressView'", AddressView.class);
    viewAddress = view;
    // The debouncing listener drops a click that arrives before its posted re-enable runs, so a
    // quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        // The listener keeps the constructor's target, so the view holds a reference to the
        // controller until unbind clears the listener.
        target.onClickToSearch();
      }
    });
    // The search bar also opens the search, so onClickToSearch can be reached from three views:
    // this one, the address view and the edit-address image.
    view = Utils.findRequiredView(source, R.id.report_search_bar, "field 'searchBar' and method 'onClickToSearch'");
    target.searchBar = Utils.castView(view, R.id.report_search_bar, "field 'searchBar'", LinearLayoutCompat.class);
    viewSearchBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onClickToSearch();
      }
    });
    // Views from here on without a listener are only stored on the target, with no private
    // reference kept.
    target.searchBarLabel = Utils.findRequiredViewAsType(source, R.id.electricityReport_searchBar_label, "field 'searchBarLabel'", TextView.class);
    target.searchErrorView = Utils.findRequiredViewAsType(source, R.id.search_error_prompt, "field 'searchErrorView'", TextView.class);
    // The MapView is only bound here; nothing in this class forwards lifecycle calls to it.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.report_map_preview, "field 'mapView'", MapView.class);
    target.firstNameView = Utils.findRequiredViewAsType(source, R.id.report_first_name, "field 'firstNameView'", EditText.class);
    target.firstNameErrorView = Utils.findRequiredViewAsType(source, R.id.first_name_error_prompt, "field 'firstNameErrorView'", TextView.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.report_last_name, "field 'lastNameView'", EditText.class);
    target.lastNameErrorView = Utils.findRequiredViewAsType(source, R.id.last_name_error_prompt, "field 'lastNameErrorView'", TextView.class);
    target.phoneNumberView = Utils.findRequiredViewAsType(source, R.id.report_phone_number, "field 'phoneNumberView'", EditText.class);
    target.phoneNumberErrorView = Utils.findRequiredViewAsType(source, R.id.phone_number_error_prompt, "field 'phoneNumberErrorView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.report_email, "field 'emailView'", EditText.class);
    // The date view is both a stored field and a click target for onDateClick.
    view = Utils.findRequiredView(source, R.id.report_date_text_view, "field 'dateView' and method 'onDateClick'");
    target.dateView = Utils.castView(view, R.id.report_date_text_view, "field 'dateView'", TextView.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onDateClick();
      }
    });
    // The time view follows the same pattern, with clicks going to onTimeClick.
    view = Utils.findRequiredView(source, R.id.report_time_text_view, "field 'timeView' and method 'onTimeClick'");
    target.timeView = Utils.castView(view, R.id.report_time_text_view, "field 'timeView'", TextView.class);
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onTimeClick();
      }
    });
    target.dateTimeErrorView = Utils.findRequiredViewAsType(source, R.id.date_time_error_prompt, "field 'dateTimeErrorView'", TextView.class);
    target.descriptionPromptView = Utils.findRequiredViewAsType(source, R.id.outage_description_prompt, "field 'descriptionPromptView'", TextView.class);
    target.outageDescriptionSpinner = Utils.findRequiredViewAsType(source, R.id.report_outage_description, "field 'outageDescriptionSpinner'", Spinner.class);
    target.descriptionErrorView = Utils.findRequiredViewAsType(source, R.id.description_error_prompt, "field 'descriptionErrorView'", TextView.class);
    target.outagePromptView = Utils.findRequiredViewAsType(source, R.id.outage_cause_prompt, "field 'outagePromptView'", TextView.class);
    target.outageCauseSpinner = Utils.findRequiredViewAsType(source, R.id.report_outage_cause, "field 'outageCauseSpinner'", Spinner.class);
    target.causeErrorView = Utils.findRequiredViewAsType(source, R.id.cause_error_prompt, "field 'causeErrorView'", TextView.class);
    target.otherInfoContainer = Utils.findRequiredViewAsType(source, R.id.report_other_info_container, "field 'otherInfoContainer'", LinearLayoutCompat.class);
    target.otherInfoPromptView = Utils.findRequiredViewAsType(source, R.id.report_other_info_prompt, "field 'otherInfoPromptView'", TextView.class);
    target.otherInfoView = Utils.findRequiredViewAsType(source, R.id.report_other_info, "field 'otherInfoView'", EditText.class);
    target.otherInfoErrorView = Utils.findRequiredViewAsType(source, R.id.other_info_error_prompt, "field 'otherInfoErrorView'", TextView.class);
    target.outageTypeContainer = Utils.findRequiredViewAsType(source, R.id.report_outage_type_container, "field 'outageTypeContainer'", LinearLayoutCompat.class);
    // The commercial radio uses a checked-change listener instead of a click listener. Android
    // calls it on any change of checked state, including setChecked from code.
    view = Utils.findRequiredView(source, R.id.report_commercial_btn, "field 'outageCommercialSwitch' and method 'onCommercialChanged'");
    target.outageCommercialSwitch = Utils.castView(view, R.id.report_commercial_btn, "field 'outageCommercialSwitch'", RadioButton.class);
    viewCommercial = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // isChecked is passed through, so the handler runs for unchecking as well as for checking.
        target.onCommercialChanged(isChecked);
      }
    });
    // The residential radio is bound the same way, with its own handler.
    view = Utils.findRequiredView(source, R.id.report_residential_btn, "field 'outageResidentialSwitch' and method 'onResidentialChanged'");
    target.outageResidentialSwitch = Utils.castView(view, R.id.report_residential_btn, "field 'outageResidentialSwitch'", RadioButton.class);
    viewResidential = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        target.onResidentialChanged(isChecked);
      }
    });
    target.outageTypeErrorView = Utils.findRequiredViewAsType(source, R.id.outage_type_error_prompt, "field 'outageTypeErrorView'", TextView.class);
    target.commercialFieldsContainer = Utils.findRequiredViewAsType(source, R.id.report_commercial_fields_container, "field 'commercialFieldsContainer'", LinearLayoutCompat.class);
    target.buildingNameView = Utils.findRequiredViewAsType(source, R.id.report_building_name, "field 'buildingNameView'", EditText.class);
    target.buildingNameErrorView = Utils.findRequiredViewAsType(source, R.id.building_name_error_prompt, "field 'buildingNameErrorView'", TextView.class);
    target.contactPersonView = Utils.findRequiredViewAsType(source, R.id.report_contact_person, "field 'contactPersonView'", EditText.class);
    target.contactPersonErrorView = Utils.findRequiredViewAsType(source, R.id.contact_person_error_prompt, "field 'contactPersonErrorView'", TextView.class);
    target.siteNumberView = Utils.findRequiredViewAsType(source, R.id.report_site_contact_number, "field 'siteNumberView'", EditText.class);
    target.siteNumberErrorView = Utils.findRequiredViewAsType(source, R.id.site_contact_number_error_prompt, "field 'siteNumberErrorView'", TextView.class);
    target.noteHeader = Utils.findRequiredViewAsType(source, R.id.report_note_header, "field 'noteHeader'", TextView.class);
    target.noteValue = Utils.findRequiredViewAsType(source, R.id.report_note_value, "field 'noteValue'", TextView.class);
    // The additional button is a LoadingButton and gets a debounced click handler.
    view = Utils.findRequiredView(source, R.id.report_additional_btn, "field 'additionalBtn' and method 'onAdditionalButtonClick'");
    target.additionalBtn = Utils.castView(view, R.id.report_additional_btn, "field 'additionalBtn'", LoadingButton.class);
    viewAdditional = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onAdditionalButtonClick();
      }
    });
    target.noticePanel = Utils.findRequiredViewAsType(source, R.id.report_notice_panel, "field 'noticePanel'", LinearLayoutCompat.class);
    // The notice switch reports each change of its checked state to onNoticeSwitch.
    view = Utils.findRequiredView(source, R.id.report_notice_switch, "field 'reportSubscribeSwitch' and method 'onNoticeSwitch'");
    target.reportSubscribeSwitch = Utils.castView(view, R.id.report_notice_switch, "field 'reportSubscribeSwitch'", SwitchCompat.class);
    viewNoticeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        target.onNoticeSwitch(isChecked);
      }
    });
    // The submit button is debounced, so a fast double tap does not call onSubmit twice.
    view = Utils.findRequiredView(source, R.id.submit_report_btn, "field 'reportBtn' and method 'onSubmit'");
    target.reportBtn = Utils.castView(view, R.id.submit_report_btn, "field 'reportBtn'", LoadingButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onSubmit();
      }
    });
    // Only a handler is bound here, so the description names the method and no field.
    view = Utils.findRequiredView(source, R.id.report_current_location, "method 'onCurrentLocationClick'");
    viewCurrentLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onCurrentLocationClick();
      }
    });
    // The edit-address image opens the same search as the address view and the search bar.
    view = Utils.findRequiredView(source, R.id.electricityReport_editAddressImage, "method 'onClickToSearch'");
    viewEditAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(final View clicked) {
        target.onClickToSearch();
      }
    });

    // Resources come from the root view's context. The values are read once here and stay fixed
    // for this binding.
    Resources resources = source.getContext().getResources();
    // String arrays for the description and cause spinners, and the cause lists the controller
    // checks selections against.
    target.descriptions = resources.getStringArray(R.array.report_descriptions);
    target.causes = resources.getStringArray(R.array.report_outages);
    target.mandatoryCauses = resources.getStringArray(R.array.mandatory_causes);
    target.emergencyCauses = resources.getStringArray(R.array.emergency_causes);
    // Single strings, including the optional and mandatory versions of the other-info prompt and
    // the commercial and residential notes.
    target.otherInfoPrompt = resources.getString(R.string.other_info_prompt);
    target.otherInfoPromptMandatory = resources.getString(R.string.other_info_mandatory_prompt);
    target.powerIsOnButNetworkIsDamaged = resources.getString(R.string.report_power_is_on_but_network_is_damaged);
    target.unknownCause = resources.getString(R.string.report_unknown_cause);
    target.otherCause = resources.getString(R.string.report_other_cause);
    target.commercialNote = resources.getString(R.string.report_commercial_note);
    target.residentialNote = resources.getString(R.string.report_residential_note);
  }

  @Override
  public final void unbind() {
    // The field is copied to a local before it is cleared, so the code below can still null the
    // controller's fields.
    ElectricityController target = this.target;
    // A second unbind finds the field already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the controller's references to the views. The descriptions,
    // causes and string fields are not cleared.
    target.addressViewContainer = null;
    target.addressView = null;
    target.searchBar = null;
    target.searchBarLabel = null;
    target.searchErrorView = null;
    target.mapView = null;
    target.firstNameView = null;
    target.firstNameErrorView = null;
    target.lastNameView = null;
    target.lastNameErrorView = null;
    target.phoneNumberView = null;
    target.phoneNumberErrorView = null;
    target.emailView = null;
    target.dateView = null;
    target.timeView = null;
    target.dateTimeErrorView = null;
    target.descriptionPromptView = null;
    target.outageDescriptionSpinner = null;
    target.descriptionErrorView = null;
    target.outagePromptView = null;
    target.outageCauseSpinner = null;
    target.causeErrorView = null;
    target.otherInfoContainer = null;
    target.otherInfoPromptView = null;
    target.otherInfoView = null;
    target.otherInfoErrorView = null;
    target.outageTypeContainer = null;
    target.outageCommercialSwitch = null;
    target.outageResidentialSwitch = null;
    target.outageTypeErrorView = null;
    target.commercialFieldsContainer = null;
    target.buildingNameView = null;
    target.buildingNameErrorView = null;
    target.contactPersonView = null;
    target.contactPersonErrorView = null;
    target.siteNumberView = null;
    target.siteNumberErrorView = null;
    target.noteHeader = null;
    target.noteValue = null;
    target.additionalBtn = null;
    target.noticePanel = null;
    target.reportSubscribeSwitch = null;
    target.reportBtn = null;

    // Each listener captures the controller. Detaching them stops the views from calling into the
    // controller and from holding it after unbind.
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewSearchBar.setOnClickListener(null);
    viewSearchBar = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewTime.setOnClickListener(null);
    viewTime = null;
    ((CompoundButton) viewCommercial).setOnCheckedChangeListener(null);
    viewCommercial = null;
    ((CompoundButton) viewResidential).setOnCheckedChangeListener(null);
    viewResidential = null;
    viewAdditional.setOnClickListener(null);
    viewAdditional = null;
    ((CompoundButton) viewNoticeSwitch).setOnCheckedChangeListener(null);
    viewNoticeSwitch = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    // These two views exist only as private references, so clearing them here is the only place
    // their listeners are released.
    viewCurrentLocation.setOnClickListener(null);
    viewCurrentLocation = null;
    viewEditAddress.setOnClickListener(null);
    viewEditAddress = null;
  }
}
