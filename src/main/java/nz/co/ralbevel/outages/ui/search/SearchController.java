/*
 * Drives the address search screen. Text typed in the search field is debounced for 500 ms on the
 * main thread before going to the autocomplete service, so typing "12 Main" quickly sends one
 * request instead of seven. Tapping a result or the current-location button resolves a
 * PlaceDetail, which handleSearchResult routes by the search type read from the arguments. A child
 * router inside loadingContainer hosts a LoadingController for the loading, error and content
 * states, and most callbacks look it up again by tag rather than holding it. Subscriptions go into
 * disposables, and the dialog fields remember which dialog was shown so the DialogListener
 * callbacks can tell them apart.
 */
package nz.co.ralbevel.outages.ui.search;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.KeyboardUtils;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.model.Prediction;
import nz.co.ralbevel.outages.repository.GoogleMapsClient;
import nz.co.ralbevel.outages.repository.PredictionsFunction;
import nz.co.ralbevel.outages.service.GoogleMapsService;
import nz.co.ralbevel.outages.service.LocationProvider;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;
import nz.co.ralbevel.outages.ui.favourite.FavouriteController;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.report.ElectricityController;
import nz.co.ralbevel.outages.ui.report.InvalidPostcodeDialogController;
import nz.co.ralbevel.outages.ui.report.ReportController;
import nz.co.ralbevel.outages.ui.report.ReportedDialogController;

public class SearchController extends BaseController implements DialogListener {
    public static final String ARG_SEARCH_TYPE = "ARG_SEARCH_TYPE";
    public static final String ARG_UTILITY_TYPE = "ARG_UTILITY_TYPE";

    /**
     * Leaves ARG_UTILITY_TYPE null. In the report branch of handleSearchResult, a null type means
     * the reportability check is never made.
     */
    public static SearchController newInstance(final int searchType) {
        return newInstanceWithUtility(searchType, null);
    }

    /**
     * The arguments travel in a Bundle, which the controller keeps when it is recreated from saved
     * state. The utility type is stored with putSerializable and read back with getSerializable in
     * handleSearchResult.
     */
    public static SearchController newInstanceWithUtility(final int searchType, final OutageType utilityType) {
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_SEARCH_TYPE, searchType);
        bundle.putSerializable(ARG_UTILITY_TYPE, utilityType);

        return new SearchController(bundle);
    }

    @BindView(R.id.search_input)
    EditText searchText;
    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.search_top_divider)
    View topDivider;
    @BindView(R.id.search_error_prompt)
    LinearLayoutCompat errorView;
    @BindView(R.id.search_adapter)
    RecyclerView recyclerView;
    @BindView(R.id.search_loading)
    FrameLayout loadingContainer;
    /**
     * adapter and locating are package-private because AutocompleteResultConsumer reads adapter
     * and LoadingFinishAction writes locating.
     */
    SearchAdapter adapter;
    /**
     * True while a current-location lookup runs. onCurrentLocationClick ignores taps until
     * LoadingFinishAction resets it.
     */
    boolean locating;

    private int searchType;
    /**
     * Lets only the first non-empty query show the spinner, so later keystrokes update the list
     * without the loading screen reappearing.
     */
    private boolean firstLoad;
    private LocationProvider<Location> locationProvider;
    /**
     * These three fields are compared by identity in the dialog callbacks to decide which
     * follow-up action applies.
     */
    private BaseDialogController retryDialog;
    private BaseDialogController reportDialog;
    private BaseDialogController outageExistsDialog;
    /**
     * Outage found at the searched address, opened when the user confirms the outage-exists dialog.
     */
    private NetworkOutage pendingOutage;

    public SearchController(final Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_search;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        // A missing argument reads as 0, which takes the plain search branch in
        // handleSearchResult.
        searchType = getArgs().getInt(ARG_SEARCH_TYPE, 0);
        firstLoad = true; // Allow one loading indicator for the initial loading of search results.

        // Set up the loading controller
        final Router router = getChildRouter(this.loadingContainer, null);
        if (!router.hasRootController()) {
            LoadingController loadingController = LoadingController.newInstance();
            router.setRoot(RouterTransaction.with(loadingController).tag(LoadingController.class.getName()));

            loadingController.setLoadingCallback(new LoadingIndicatorCallback() {
                @Override
                public final void onSpinnerFinished() {

                }

                @Override
                public final void onRefresh() {
                    // Refreshing re-sends the current trimmed text to autocomplete.
                    queryAutocomplete(searchText.getTrimedStr());
                }
            });
        }

        // The title resource follows the search type. An unknown type only logs an error and
        // leaves the title as laid out.
        switch (searchType) {
            case 0:
                searchTitle.setText(R.string.search);
                break;
            case 1:
                searchTitle.setText(R.string.add_address);
                break;
            case 2:
                searchTitle.setText(R.string.add_a_location);
                break;
            default:
                //shouldn't go here
                new StringBuilder("Shouldn't go here, search type=").append(searchType);
                Logger.error();
                break;
        }

        // Register search text watcher
        disposables.add(Observable
            .create(new SearchTextSubscriber(this))
            .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(this::queryAutocomplete));

        // The adapter is created here, before any debounced text can arrive, and queryAutocomplete
        // writes to it.
        adapter = new SearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Each tap shows loading and fetches the tapped place's details. A success goes to
        // handleSearchResult on the main thread, and a failure goes to LookupErrorConsumer. If no
        // loading controller is found, the tap does nothing.
        adapter.clickSubject.subscribe((final Prediction prediction) -> {
            final LoadingController loadingController = getLoadingController();

            if (loadingController != null) {
                loadingController.showLoading();
                disposables.add(App
                    .getInstance()
                    .getMapsClient()
                    .fetchPlaceDetails(prediction.placeId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((final PlaceDetail placeDetail) ->
                        handleSearchResult(placeDetail),
                        new LookupErrorConsumer(this, loadingController)));
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard, so dragging the list uncovers the
                // rows beneath it.
                KeyboardUtils.hideKeyboard(SearchController.this.getActivity());
            }
        });

        if (getActivity() != null) {
            // The provider is fetched only while an activity is attached. onCurrentLocationClick
            // uses it directly.
            locationProvider = App.getInstance().getLocationProvider();
        }
    }

    @Override
    protected final void onAttach(final View view) {
        super.onAttach(view);
        // Focus and keyboard are requested on every attach so the user can type at once, including
        // after returning to this screen.
        searchText.requestFocus();
        KeyboardUtils.showKeyboard(searchText);

        // Only search type 2 reports a screen view to analytics.
        if (searchType == 2) {
            analytics.trackScreen("Add locations");
        }
    }

    @Override
    protected final void onDetach(final View view) {
        super.onDetach(view);
        // Hides the keyboard on detach so it does not stay open over the next screen.
        KeyboardUtils.hideKeyboardFor(searchText);
    }


    @OnClick
    void onBackClick() {
        getRouter().popCurrentController();
    }

    @OnClick
    void onCurrentLocationClick() {
        // A second tap while a lookup is running is logged and dropped instead of starting an
        // overlapping lookup.
        if (locating) {
            Logger.error();
            return;
        }

        final LoadingController loadingController = getLoadingController();
        if (loadingController != null) {
            loadingController.showLoading();
        }

        // Set before subscribing. LoadingFinishAction in doFinally clears it on success, error or
        // disposal alike.
        locating = true;
        // Each provider event is mapped to an address stream. A location update resolves the
        // address through fetchAddress. A missing permission or disabled services throws, and
        // RxJava turns that into an error for the error handler. Any other event completes empty.
        // The work runs on the io scheduler, and both handlers run on the main thread.
        disposables.add(locationProvider.getLastLocation().flatMap(event -> {
            switch (event.type) {
                case LOCATION_UPDATE:
                    // The stored location denial is cleared as soon as one fix arrives.
                    App.getInstance().getPreferences().setLocationDenied(false);

                    final Location location = event.value;
                    // A LOCATION_UPDATE event without a location completes empty. Neither the success nor
                    // the error handler runs; only locating is reset.
                    return location != null ? App
                        .getInstance()
                        .getMapsClient()
                        .fetchAddress(location)
                        .toObservable() : Observable.<PlaceDetail>empty();
                // Both cases fall through to the same throw, so the error handler cannot tell them
                // apart by the exception.
                case PERMISSION_MISSING:
                case SERVICES_DISABLED:
                    throw new Exception("Location services are disabled");
                default:
                    return Observable.<PlaceDetail>empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadingFinishAction(this)).subscribe((final PlaceDetail placeDetail) -> {

            // The loading content is hidden before routing the result, so a dialog or screen
            // change does not appear under a spinner.
            final LoadingController controller = getLoadingController();

            if (controller != null) {
                controller.hideContent();
            }

            handleSearchResult(placeDetail);
        }, (final Throwable error) -> {
            error.toString();
            Logger.error();
            // The dialog is kept in retryDialog so onDialogConfirmed can recognise it and open
            // location settings.
            if (needsLocationPermission()) {
                retryDialog = showLocationDialog();
            } else {
                // Any other failure is shown in the loading area.
                final LoadingController controller = getLoadingController();

                if (controller != null) {
                    controller.showError(error);
                }
            }
        }));
    }




    @Override
    public final void onDialogConfirmed(final BaseDialogController controller) {
        // Every dialog outcome first clears the loading area, whichever dialog produced it.
        hideLoading();

        // Confirming the retry dialog opens location settings, but only while this controller
        // still has an activity.
        if (controller == retryDialog && getActivity() != null) {
            openLocationSettings();
        }

        // The stack is popped to the root first so the main screen is on top. The main screen is
        // then asked to open the outage stored in pendingOutage by its incident id.
        if (controller == outageExistsDialog) {
            getRouter().popToRoot();
            final MainController mainController = (MainController) getRouter().getControllerWithTag(MainController.class.getName());
            if (mainController != null) {
                mainController.openPlace(pendingOutage.incidentId);
            }
        }


        // Confirming an invalid-postcode dialog abandons the search and returns to the root
        // screen.
        if (controller instanceof InvalidPostcodeDialogController) {
            getRouter().popToRoot();
        }
    }

    @Override
    public final void onDialogDeclined(final BaseDialogController controller) {
        hideLoading();

        // Declining the outage-exists or reported dialog abandons the report and returns to the
        // root; declining any other dialog keeps this screen.
        if (controller == outageExistsDialog || controller instanceof ReportedDialogController) {
            getRouter().popToRoot();
        }
    }

    @Override
    public final void onDialogHidden(final BaseDialogController controller) {
        hideLoading();
    }

    private void hideLoading() {
        final LoadingController controller = getLoadingController();
        if (controller != null) {
            controller.hideContent();
        }
    }


    /**
     * Routes a resolved place by search type. Type 2 saves it as a favourite, type 1 continues an
     * outage report, and type 0 adds it to the main screen's favourites.
     */
    private void handleSearchResult(final PlaceDetail placeDetail) {
        final LoadingController controller = getLoadingController();

        switch (searchType) {
            case 2:

                // A valid postcode pops this screen, hides the keyboard and shows the favourite
                // screen's save dialog 100 ms later with the place converted to a favourite. An
                // invalid postcode shows the invalid-postcode dialog with false.
                if (placeDetail.hasValidPostcode()) {
                    controller.hideContent();
                    final FavouriteController favouriteController = (FavouriteController) getRouter().getControllerWithTag(FavouriteController.class.getName());

                    if (favouriteController != null) {
                        getRouter().popCurrentController();
                        KeyboardUtils.hideSoftInputFromView(searchText);
                        // The dialog call is posted through a Handler with a delay, so it runs on
                        // a later turn of the current thread's looper, after the pop.
                        new Handler().postDelayed(() ->
                            favouriteController.showSaveDialog(placeDetail.toFavourite()), 100L);
                    }
                } else {
                    controller.hideContent();
                    showDialog(InvalidPostcodeDialogController
                        .createInvalidPostcodeDialog(placeDetail.address, false));
                }
                break;
            case 1:

                // The report flow first checks for an outage already known near the place. If
                // there is none, it checks whether this utility can still be reported there.
                if (placeDetail.hasValidPostcode()) {
                    // getOutagesNear is called on the current thread, and its list is used at once.
                    final List<NetworkOutage> outageList = App.getInstance().getApiClient().getOutagesNear(placeDetail.getLatLng());
                    // Only the first entry is examined. A list whose first outage is of another
                    // type goes on to the reportability check even when a later entry is
                    // Electricity.
                    if (!outageList.isEmpty() && outageList.get(0).utilityAffected == OutageType.Electricity) {
                        controller.hideContent();
                        final NetworkOutage existingOutage = outageList.get(0);

                        final BaseDialogController.Builder builder = new BaseDialogController.Builder()
                            .setTitleRes(R.string.dialog_outage_exists_title)
                            .setMessageRes(R.string.dialog_outage_exists_description)
                            .setPositiveRes(R.string.dialog_outage_exists_positive_button)
                            .setNegativeRes(R.string.stop_reporting_outage);
                        // The dialog instance is kept so onDialogConfirmed and onDialogDeclined
                        // can match it by identity.
                        outageExistsDialog = new BaseDialogController<>(builder.args);
                        showDialog(outageExistsDialog);
                        // Stored for onDialogConfirmed, which opens this outage's incident on the
                        // main screen.
                        pendingOutage = existingOutage;
                    } else {

                        final OutageType utilityType = (OutageType) getArgs().getSerializable(ARG_UTILITY_TYPE);
                        if (utilityType != null) {
                            disposables.add(App
                                .getInstance()
                                .getApiClient()
                                .isReportable(utilityType, placeDetail.getLatLng())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((final Boolean notYetReported) -> {
                                        // When an outage is already reported here, the reported
                                        // dialog is shown with this place attached.
                                        if (!notYetReported) {
                                            controller.hideContent();
                                            // The reported dialog is kept in reportDialog and
                                            // carries the place itself. onDialogDeclined
                                            // recognises it by type rather than by this field.
                                            reportDialog = ReportedDialogController.newInstance();
                                            ((ReportedDialogController) reportDialog).outage = placeDetail;
                                            showDialog(reportDialog);
                                        } else {
                                            // A reportable place pops this screen back to the
                                            // report screen and hands the address and coordinates
                                            // to its electricity section; if that section is
                                            // missing, the failure is only logged.
                                            final ReportController reportController = (ReportController) getRouter().getControllerWithTag(ReportController.class.getName());

                                            if (reportController != null && placeDetail != null) {
                                                getRouter().popCurrentController();
                                                KeyboardUtils.hideSoftInputFromView(searchText);
                                                final String address = placeDetail.address;
                                                final LatLng latLng = placeDetail.getLatLng();
                                                final ElectricityController electricityController = reportController.getElectricityController();

                                                if (electricityController != null) {
                                                    electricityController.showAddress(address, latLng);
                                                } else {
                                                    Logger.error();
                                                }
                                            }
                                        }
                                    }, new LocationErrorConsumer(this, controller)));
                        }
                    }
                } else {
                    // In the report flow, the invalid-postcode dialog is created with true,
                    // whereas the favourite flow passes false.
                    controller.hideContent();
                    // Show the invalid postcode dialog
                    showDialog(InvalidPostcodeDialogController
                        .createInvalidPostcodeDialog(placeDetail.address, true));
                }
                break;
            case 0:
                // The place is added as a favourite only if the main screen is found; this
                // controller is popped either way.
                final MainController mainController = (MainController) getRouter().getControllerWithTag(MainController.class.getName());

                if (mainController != null) {
                    mainController.addFavourite(placeDetail);
                }

                // popController(this) removes this controller specifically, rather than whatever
                // is on top of the stack.
                getRouter().popController(this);
                break;
            default:
                //shouldn't go here
                new StringBuilder("Shouldn't go here, search type=").append(searchType);
                Logger.error();
                break;
        }
    }

    /**
     * An empty term clears the list and divider without a request. A non-empty term shows the
     * spinner only on the first load, then requests predictions on the maps client's scheduler.
     * PredictionsFunction maps the raw result to a list of predictions, which is delivered on the
     * main thread. Queries made before the loading controller exists are ignored.
     */
    private void queryAutocomplete(final String term) {
        final Router router = getChildRouter(loadingContainer, null);
        final LoadingController loadingController = (LoadingController) router
            .getControllerWithTag(LoadingController.class.getName());

        if (loadingController != null) {
            if (term.isEmpty()) {
                adapter.setItems(new ArrayList<>());
                topDivider.setVisibility(View.GONE);
            } else {
                if (firstLoad) {
                    loadingController.showLoading();
                    firstLoad = false;
                }

                final GoogleMapsClient client = App.getInstance().getMapsClient();
                // The client's service is cast to GoogleMapsService to reach
                // getAutocompleteResult.
                disposables.add(((GoogleMapsService) client.service).getAutocompleteResult(term)
                    .subscribeOn(client.scheduler)
                    .map(PredictionsFunction.instance)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AutocompleteResultConsumer(this, loadingController),
                        new AutocompleteErrorConsumer(this, loadingController)));
            }
        }
    }

    /**
     * Returns null once the view binding has cleared loadingContainer. Callbacks that arrive after
     * the view is gone then skip their UI updates.
     */
    private LoadingController getLoadingController() {
        if (loadingContainer == null) {
            return null;
        } else {
            final Router router = getChildRouter(loadingContainer, null);

            return (LoadingController) router
                .getControllerWithTag(LoadingController.class.getName());
        }
    }
}
