/*
 * Runs the app's main screen. It fills four child containers with the map, menu, detail and
 * loading controllers, and slides a bottom overview panel in and out to describe what is selected
 * on the map: a network outage, a utility report or a saved place. The fields selectedPlace and
 * outages carry the current selection between showFavourite, refreshOverview, populateOverview and
 * showDetail, and hideOverview clears both. Dialogs it opens are kept in fields so that the
 * DialogListener callbacks can tell them apart by reference. onViewBound must run first, because
 * the child controllers, gesture detector and update check are all set up there.
 */
package nz.co.ralbevel.outages.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.animation.SimpleAnimatorListener;
import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.repository.UpdateInfoExtractor;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;
import nz.co.ralbevel.outages.ui.detail.DetailController;
import nz.co.ralbevel.outages.ui.favourite.FavouriteDialog;
import nz.co.ralbevel.outages.ui.favourite.FavouriteRemoveDialog;
import nz.co.ralbevel.outages.ui.map.BlurDialogBackground;
import nz.co.ralbevel.outages.ui.map.MapController;
import nz.co.ralbevel.outages.ui.map.OutageLookupObserver;
import nz.co.ralbevel.outages.ui.map.StormController;
import nz.co.ralbevel.outages.ui.report.ReportDisclaimController;
import nz.co.ralbevel.outages.ui.search.SearchController;

public class MainController extends BaseController implements DialogListener {
    @BindView(R.id.main_bottom_button)
    TextView bottomButton;
    @BindView(R.id.main_detail_panel)
    ViewGroup detailContainer;
    @BindView(R.id.main_error_panel)
    ViewGroup errorContainer;
    /**
     * Each dialog field holds the last instance of its kind that was shown; the callbacks compare
     * the dialog they receive against these by reference, so a dialog not stored here matches no
     * branch.
     */
    private FavouriteDialog favouriteDialog;
    private FavouritesStore favouriteStore;
    /**
     * Copied from the latest update check; when true, hiding the update dialog presses back
     * instead of loading outages.
     */
    private boolean forceUpdate;
    /**
     * Built in onViewBound: an upward fling opens the detail panel, and any other fling deselects
     * the outage on the map.
     */
    GestureDetector gestureDetector;
    @BindView(R.id.main_map)
    ViewGroup mapContainer;
    @BindView(R.id.main_menu)
    ViewGroup menuContainer;
    @BindView(R.id.main_bottom_arrow)
    ImageView overviewArrow;
    @BindView(R.id.main_bottom_panel)
    ViewGroup overviewContainer;
    @BindView(R.id.main_bottom_description)
    TextView overviewDescription;
    @BindView(R.id.main_bottom_super_title)
    TextView overviewHeader;
    @BindView(R.id.main_bottom_star)
    ImageView overviewIcon;
    @BindView(R.id.main_bottom_title)
    TextView overviewTitle;
    /**
     * Outages behind the current overview: showDetail turns them into incident ids, a non-empty
     * list shows the panel's arrow, and hideOverview sets it to null.
     */
    private ArrayList<NetworkOutage> outages;
    private BaseDialogController playServicesDialog;
    private FavouriteRemoveDialog removeDialog;
    @BindView(R.id.main_root)
    ViewGroup rootView;
    /**
     * Place shown in the overview; set by showFavourite or by a confirmed favourite dialog,
     * cleared by hideOverview. The favourite add and remove confirmations act only while it is
     * non-null.
     */
    public Favourite selectedPlace;
    /**
     * Distance showDetail slides the panel up before setting it back to zero.
     */
    int translationOffset;
    private BaseDialogController updateDialog;
    /**
     * Link from the latest update check, opened when the update dialog is confirmed.
     */
    private String updateUrl;
    private BaseDialogController locationDialog;

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_main;
    }

    /**
     * Without an activity nothing is set up. If Google Play services needs an update, only that
     * dialog is shown; the child controllers, gesture detector, touch listener and update check
     * are then never created.
     */
    @Override
    protected final void onViewBound() {
        super.onViewBound();
        if (getActivity() == null) {
            return;
        }
        this.favouriteStore = App.getInstance().getPreferences();
        // Google Play services is present but needs an update
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            BaseDialogController.Builder builder = new BaseDialogController.Builder().setTitleRes(R.string.dialog_update_google_play_title)
                    .setMessageRes(R.string.dialog_update_google_play_description).setPositiveRes(R.string.dialog_update_google_play_button);
            this.playServicesDialog = new BaseDialogController<>(builder.args);
            // Shown 100 ms later through a Handler rather than at once.
            new Handler().postDelayed(() -> showDialog(this.playServicesDialog), 100L);
            return;
        }
        // A child router keeps its controllers when the view is bound again, so each root is set
        // only if none exists. Every root is tagged with its class name, which getMapController,
        // getLoadingController, onMenuIconClick and showDetail use to find it again.
        com.bluelinelabs.conductor.Router mapRouter = getChildRouter(this.mapContainer);
        if (!mapRouter.hasRootController()) {
            mapRouter.setRoot(RouterTransaction.with(new MapController()).tag(MapController.class.getName()));
        }
        com.bluelinelabs.conductor.Router menuRouter = getChildRouter(this.menuContainer);
        if (!menuRouter.hasRootController()) {
            menuRouter.setRoot(RouterTransaction.with(new MenuController()).tag(MenuController.class.getName()));
        }
        com.bluelinelabs.conductor.Router detailRouter = getChildRouter(this.detailContainer);
        if (!detailRouter.hasRootController()) {
            detailRouter.setRoot(RouterTransaction.with(new DetailController()).tag(DetailController.class.getName()));
        }
        com.bluelinelabs.conductor.Router errorRouter = getChildRouter(this.errorContainer);
        if (!errorRouter.hasRootController()) {
            LoadingController loadingController = LoadingController.newInstance();
            errorRouter.setRoot(RouterTransaction.with(loadingController).tag(LoadingController.class.getName()));
            // The loading controller's refresh action re-runs the update check and reloads
            // outages; the end of its spinner needs no action here.
            loadingController.setLoadingCallback(new LoadingIndicatorCallback() {
                @Override
                public final void onSpinnerFinished() {
                }

                @Override
                public final void onRefresh() {
                    MainController.this.checkForUpdates();
                    // The outages load again too; once they have, the banner hides.
                    MainController.this.getMapController().loadOutages(true, true, true);
                }
            });
        }
        ViewUtils.whenMeasured(this.overviewContainer, new OverviewOffsetListener(this));
        ViewUtils.whenMeasured(this.rootView, new OverviewYListener(this));
        this.gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                new StringBuilder("vx=").append(velocityX).append(", vy=").append(velocityY);
                Logger.info();
                // Screen y grows downward, so a negative velocityY is an upward fling. For
                // example, vy=-1200 opens the detail and returns true, or returns false with
                // nothing done while clicks are throttled; a positive or zero vy deselects the
                // outage.
                if (velocityY < 0.0f) {
                    if (!ViewUtils.isClickAllowed()) {
                        return false;
                    }
                    MainController.this.showDetail();
                } else {
                    MainController.this.getMapController().deselectOutage();
                }
                return true;
            }
        });
        this.overviewContainer.setOnTouchListener(new MapTouchListener(this));
        // Runs on every bind that gets this far, so each rebind asks the server again.
        checkForUpdates();
    }

    @Override
    protected final void onAttach(View view) {
        super.onAttach(view);
        // Blank incident ids are filtered out, so the handler only ever sees a usable id.
        this.disposables.add(App.getInstance().incidentIdStream().filter(StringUtils::isNotBlank).subscribe(new DetailSelectionHandler(this)));
    }

    /**
     * Handles a confirm on any of the five dialogs. Favourite add or remove runs only while a
     * place is selected; otherwise the dialog is matched against the update, notification and Play
     * services dialogs. Every path except Play services ends by hiding the map snapshot.
     */
    @Override
    public final void onDialogConfirmed(BaseDialogController dialog) {
        if (this.selectedPlace != null && (dialog == this.removeDialog || dialog == this.favouriteDialog)) {
            if (dialog == this.removeDialog) {
                // The local copy is deleted first and the overview redrawn at once, so the star
                // empties without waiting for the server. Only places with notifyMe have a server
                // bookmark to delete; its result is ignored and failures go to StormErrorLogger.
                App.getInstance().getPreferences().deleteFavourite(this.selectedPlace);
                refreshOverview();
                if (this.selectedPlace.isNotifyMe()) {
                    App.getInstance().getApiClient().deleteBookmark(this.selectedPlace).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(IgnoreResultConsumer.INSTANCE, new StormErrorLogger(this));
                }
            }
            if (dialog == this.favouriteDialog) {
                // The dialog's edited place replaces the selection; if it returns null nothing is
                // saved, but the markers are still refreshed below.
                this.selectedPlace = this.favouriteDialog.getFavourite();
                if (this.selectedPlace != null) {
                    // addFavourite stores unknown places with the deleted flag set, so confirming
                    // here clears that flag before saving.
                    this.selectedPlace.setDeleted(false);
                    App.getInstance().getPreferences().saveFavourite(this.selectedPlace);
                    refreshOverview();
                    if (this.selectedPlace.isNotifyMe()) {
                        // The server's bookmark id is kept with the place, so removing it later
                        // deletes that bookmark.
                        Favourite favourite = this.selectedPlace;
                        this.disposables.add(App.getInstance().getApiClient().addBookmark(this.selectedPlace).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(bookmark -> {
                                    favourite.setId(bookmark.getId());
                                    App.getInstance().getPreferences().saveFavourite(favourite);
                                }, new ReportErrorLogger(this)));
                        // With app notifications off, the returned dialog is kept as
                        // locationDialog, whose confirmation opens the app settings.
                        if (!NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()) {
                            this.locationDialog = showNotificationDialog();
                        }
                    }
                }
            }
            // Markers are redrawn after either dialog so the map shows the added or removed
            // favourite.
            MapController mapController = getMapController();
            if (mapController != null) {
                mapController.refreshMarkers();
            }
        } else if (dialog == this.updateDialog) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.updateUrl));
            // The link opens only if some app on the device can handle it; otherwise confirming
            // just hides the snapshot.
            if (getApplicationContext() != null && TelephonyUtils.canResolve(getApplicationContext(), intent)) {
                startActivity(intent);
            }
        } else if (dialog == this.locationDialog) {
            App.getInstance().openAppSettings();
        } else if (dialog == this.playServicesDialog) {
            // Sends the user to the Play services store listing and closes the activity; the
            // return skips hiding the snapshot because the screen is closing.
            App.getInstance().openStoreListing("com.google.android.gms");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        getMapController().hideSnapshot();
    }

    /**
     * Every decline hides the snapshot; a declined update dialog also starts loading outages.
     */
    @Override
    public final void onDialogDeclined(BaseDialogController dialog) {
        getMapController().hideSnapshot();
        if (this.updateDialog == dialog) {
            getMapController().loadOutages(true, false, false);
        }
    }

    /**
     * Hiding a forced update dialog or the Play services dialog presses back on the activity and
     * returns without hiding the snapshot. A hidden casual update dialog loads outages, and every
     * other dialog only hides the snapshot.
     */
    @Override
    public final void onDialogHidden(BaseDialogController dialog) {
        if ((this.forceUpdate && this.updateDialog == dialog) || this.playServicesDialog == dialog) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                return;
            }
            return;
        }
        if (this.updateDialog == dialog) {
            getMapController().loadOutages(true, false, false);
        }
        getMapController().hideSnapshot();
    }

    @OnClick
    void onMenuIconClick() {
        if (ViewUtils.isClickAllowed()) {
            // Found by the tag given in onViewBound; null when no menu root was set, so the tap
            // then does nothing.
            MenuController menuController = (MenuController) getChildRouter(this.menuContainer, null).getControllerWithTag(MenuController.class.getName());
            if (menuController != null) {
                menuController.animateVisibility(true, null);
            }
        }
    }

    @OnClick
    void onBottomButtonClick() {
        if (ViewUtils.isClickAllowed()) {
            // Storm mode is fetched on every tap, so the server decides: when enabled,
            // StormController opens with that mode, otherwise ReportDisclaimController opens for
            // the selected place, which may be null. Errors go to StormDataErrorHandler.
            this.disposables.add(App.getInstance().getApiClient().getStormMode().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(stormMode -> {
                this.analytics.trackEvent("Map - report outage");
                pushController(stormMode.enabled ? StormController.newInstance(stormMode) : ReportDisclaimController.newInstance(this.selectedPlace));
            }, new StormDataErrorHandler(this)));
        }
    }

    @OnClick
    void onSearchBarClick() {
        if (ViewUtils.isClickAllowed()) {
            pushController(SearchController.newInstance(0));
        }
    }

    @OnClick
    void onStarClick() {
        if (ViewUtils.isClickAllowed()) {
            MapController mapController = getMapController();
            if (mapController != null) {
                // The selected state mirrors the favourite flag set in populateOverview, so a
                // filled star opens the remove dialog. Each dialog blurs its background once the
                // map snapshot is shown.
                if (this.overviewIcon.isSelected()) {
                    this.removeDialog = FavouriteRemoveDialog.newInstance(this.selectedPlace);
                    showDialog(this.removeDialog);
                    mapController.showSnapshot(() -> new BlurDialogBackground(mapController, this.removeDialog).onBlurred());
                } else {
                    this.favouriteDialog = FavouriteDialog.newInstance(this.selectedPlace, true);
                    showDialog(this.favouriteDialog);
                    mapController.showSnapshot(() -> new BlurDialogBackground(mapController, this.favouriteDialog).onBlurred());
                }
            }
        }
    }

    @OnClick
    void onCurrentLocationClick() {
        // Gated by ViewUtils.isIntervalElapsed with 1000 ms instead of isClickAllowed.
        if (ViewUtils.isIntervalElapsed(1000L)) {
            MapController mapController = getMapController();
            if (mapController != null) {
                mapController.lookupAddress();
            }
        }
    }

    /**
     * Shows one outage: outages becomes a one-item list, so showDetail opens just that incident.
     * The panel appears only if the map can select the outage, with the type as title in capitals,
     * no header, no star, no report button, and tapping enabled; otherwise the panel hides.
     */
    public final void showOutage(NetworkOutage outage) {
        if (getResources() == null) {
            return;
        }
        this.outages = new ArrayList<>();
        this.outages.add(outage);
        MapController mapController = getMapController();
        if (mapController != null && mapController.selectOutage(outage)) {
            populateOverview(null, outage.getTypeString(getResources()), outage.getLocationAddress(), null, false, true);
        } else {
            hideOverview();
        }
    }

    /**
     * Like showOutage but for a utility report: the title names the utility, the panel has no
     * report button and cannot be tapped, and outages is left as it was.
     */
    public final void showUtilityReport(OutageReport outageReport) {
        if (getResources() == null) {
            return;
        }
        MapController mapController = getMapController();
        if (mapController != null && mapController.selectOutage(outageReport)) {
            populateOverview(null, getString(R.string.outage_report_title, new Object[]{outageReport.getUtility()}),
                    getString(R.string.outage_report_description), null, false, false);
        } else {
            hideOverview();
        }
    }

    /**
     * Loads the outages near the place before refreshOverview reads them. A different place is
     * shown; choosing the selected place again hides the panel and clears selectedPlace and
     * outages, so two taps on one favourite toggle it off.
     */
    public final void showFavourite(Favourite favourite) {
        if (getResources() == null) {
            return;
        }
        this.outages = App.getInstance().getApiClient().getOutagesNear(favourite.getLatLng());
        if (this.selectedPlace == null || !this.selectedPlace.getPlaceId().equals(favourite.getPlaceId())) {
            this.selectedPlace = favourite;
            refreshOverview();
        } else {
            hideOverview();
        }
        // The map selection update runs 50 ms later, after the panel change has started.
        new Handler().postDelayed(new FavouriteMapSelector(this, favourite), 50L);
    }

    /**
     * Drops the selection and slides the panel down by its full height, accelerating with factor
     * 2; the map's bottom padding goes back to 0.
     */
    public final void hideOverview() {
        if (getResources() == null) {
            return;
        }
        this.selectedPlace = null;
        this.outages = null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.overviewContainer, "translationY", this.overviewContainer.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(2.0f));
        animator.start();
        MapController mapController = getMapController();
        if (mapController != null) {
            mapController.setBottomPadding(0);
        }
    }

    public final void showDetail() {
        // With no outages there is nothing to detail, so neither the list nor the animation runs.
        if (this.outages == null || this.outages.isEmpty()) {
            return;
        }
        DetailController detailController = (DetailController) getChildRouter(this.detailContainer, null).getControllerWithTag(DetailController.class.getName());
        if (detailController != null && this.outages != null) {
            // Incident ids keep the order of outages; for example, two outages with ids A and B
            // give [A, B].
            List<String> incidentIds = new ArrayList<>(this.outages.size());
            for (NetworkOutage outage : this.outages) {
                incidentIds.add(outage.incidentId);
            }
            detailController.showOutages(incidentIds, true);
        }
        // The panel slides up by translationOffset over 500 ms, then its translation is set back
        // to 0 when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.overviewContainer, "translationY", -this.translationOffset);
        animator.setDuration(500L);
        animator.start();
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                MainController.this.overviewContainer.setTranslationY(0.0f);
            }
        });
    }

    public final void pushController(BaseController baseController) {
        // Tagged with the class name; HorizontalChangeHandler(false) keeps this screen's view
        // attached while the new controller is pushed.
        getRouter().pushController(RouterTransaction.with(baseController).tag(baseController.getClass().getName()).pushChangeHandler(new HorizontalChangeHandler(false)).popChangeHandler(new HorizontalChangeHandler(false)));
    }

    /**
     * Turns a place picked elsewhere into a favourite candidate and selects it. A place the store
     * doesn't know is saved with the deleted flag set; onDialogConfirmed clears that flag when the
     * favourite dialog is confirmed.
     */
    public final void addFavourite(PlaceDetail placeDetail) {
        MapController mapController = getMapController();
        if (mapController == null || getResources() == null) {
            return;
        }
        Favourite favourite = placeDetail.toFavourite();
        if (this.favouriteStore.findFavourite(favourite.getPlaceId()) == null) {
            favourite.setDeleted(true);
            this.favouriteStore.saveFavourite(favourite);
        }
        if (!App.getInstance().getPreferences().hasFavourite(favourite.getPlaceId())) {
            // For a place hasFavourite rejects, the camera position is saved, the map moves to the
            // place, and the network outages whose area contains the point are collected; outages
            // stays null when the map has no outage markers.
            ArrayList<NetworkOutage> outagesAtPlace = null;
            if (mapController.getResources() != null && !CollectionUtils.isEmpty(mapController.outageMarkers)) {
                LatLng latLng = favourite.getLatLng();
                mapController.previousCamera = mapController.googleMap.getCameraPosition();
                mapController.moveCameraTo(latLng);
                outagesAtPlace = new ArrayList<>();
                for (Outage outage : mapController.outageMarkers) {
                    if ((outage instanceof NetworkOutage) && outage.contains(latLng)) {
                        outagesAtPlace.add((NetworkOutage) outage);
                    }
                }
                // The map's previous selection loses its marker unless the filter store knows it
                // as a favourite, and the new place gets its own marker.
                if (mapController.selectedPlace != null && mapController.filterStore.findFavourite(mapController.selectedPlace.getPlaceId()) == null) {
                    mapController.selectedPlace.removeMarker();
                }
                favourite.createMarker(mapController.googleMap, true);
            }
            this.outages = outagesAtPlace;
        }
        // Skipped when this place is already selected, because showFavourite would then hide the
        // panel.
        if (this.selectedPlace == null || !this.selectedPlace.getPlaceId().equals(favourite.getPlaceId())) {
            showFavourite(favourite);
        }
    }

    public final void openPlace(String placeId) {
        // Pops any pushed screens back to this one before selecting; the outage lookup result is
        // handled on the main thread by OutageLookupObserver.
        getRouter().popToRoot();
        MapController mapController = getMapController();
        if (mapController == null) {
            return;
        }
        Logger.info();
        mapController.clearSelection();
        App.getInstance().getApiClient().getOutage(placeId, true).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new OutageLookupObserver(mapController, placeId));
    }

    public final void showError(Throwable throwable) {
        // Null when the loading controller was never set up, and then the error is not shown.
        LoadingController loadingController = getLoadingController();
        if (loadingController != null) {
            loadingController.showError(throwable);
        }
    }

    /**
     * Redraws the panel for selectedPlace from outages. It does nothing without resources or a
     * selection; outages must be non-null here because it is iterated.
     */
    public final void refreshOverview() {
        if (getResources() == null || this.selectedPlace == null) {
            return;
        }
        // Counts planned and unplanned outages to build the description. Exactly one outage uses
        // its type string; otherwise each non-zero count gets its plural text, joined by a comma
        // with no space. For example, 2 unplanned and 1 planned give the unplanned text for 2, a
        // comma, then the planned text for 1, and zero outages leave it empty.
        String description = "";
        int unplannedCount = 0;
        int plannedCount = 0;
        for (NetworkOutage outage : this.outages) {
            if (outage.isPlanned()) {
                plannedCount++;
            } else {
                unplannedCount++;
            }
        }
        if (unplannedCount + plannedCount == 1) {
            description = this.outages.get(0).getTypeString(getResources());
        } else {
            if (unplannedCount > 0) {
                description = getResources().getQuantityString(R.plurals.unplanned_outage, unplannedCount, Integer.valueOf(unplannedCount));
                if (plannedCount > 0) {
                    description = description + ",";
                }
            }
            if (plannedCount > 0) {
                description = description + getResources().getQuantityString(R.plurals.planned_outage, plannedCount, Integer.valueOf(plannedCount));
            }
        }
        // Places off the network skip the outage text: the address becomes the title under an
        // empty but visible header, with no star, no report button and no tap action.
        if (!this.selectedPlace.isOnVectorNetwork) {
            String notOnNetwork = getString(R.string.overviewDescription_notOnNetwork);
            populateOverview("", this.selectedPlace.getAddress(), notOnNetwork, null, false, false);
            return;
        }
        // With no known outages, nearby user reports are fetched. If any arrive, the description
        // becomes the unconfirmed-report text and is made visible, which can happen after
        // populateOverview below has hidden the empty description.
        if (description.isEmpty()) {
            this.disposables.add(App.getInstance().getApiClient().getNearbyReportedOutages(this.selectedPlace.getLatLng()).subscribe(reports -> {
                if (!reports.isEmpty()) {
                    this.overviewDescription.setText(getString(R.string.outage_report_unconfirmed));
                    this.overviewDescription.setVisibility(View.VISIBLE);
                }
            }, new NearbyReportsErrorHandler(this)));
        }
        // A place counts as a favourite if the store finds it; then its name becomes the header
        // and the star is filled.
        boolean isFavourite = App.getInstance().getPreferences().findFavourite(this.selectedPlace.getPlaceId()) != null;
        populateOverview(isFavourite ? this.selectedPlace.getName() : null, this.selectedPlace.getAddress(), description, Boolean.valueOf(isFavourite), true, true);
    }

    /**
     * A null header hides the header and puts the title in capitals. A null favourite hides the
     * star; otherwise its value picks the filled or inactive star and sets the selected state that
     * onStarClick reads. The panel is first moved one height down and then animated to 0, so every
     * call slides it in from below.
     */
    private void populateOverview(String header, String title, String description, Boolean favourite, boolean showBottomButton, boolean clickable) {
        this.overviewContainer.setTranslationY(this.overviewContainer.getHeight());
        boolean noHeader = header == null;
        ViewUtils.setVisible(!noHeader, this.overviewHeader);
        this.overviewTitle.setAllCaps(noHeader);
        ViewUtils.setVisible(favourite != null, this.overviewIcon);
        if (favourite != null) {
            this.overviewIcon.setImageResource(favourite.booleanValue() ? R.drawable.ic_star_blue_filled : R.drawable.ic_star_inactive);
            this.overviewIcon.setSelected(favourite.booleanValue());
        }
        ViewUtils.setVisible(showBottomButton, this.bottomButton);
        if (getResources() != null) {
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) this.overviewDescription.getLayoutParams();
            int spacing = getResources().getDimensionPixelSize(R.dimen.default_spacing);
            int marginTop = getResources().getDimensionPixelSize(R.dimen.overviewDescription_marginTop);
            // Without the report button the description's bottom margin is the default spacing;
            // with it the bottom margin is 0.
            if (!showBottomButton) {
                layoutParams.setMargins(spacing, marginTop, spacing, spacing);
            } else {
                layoutParams.setMargins(spacing, marginTop, spacing, 0);
            }
        }
        // INVISIBLE keeps the arrow's space, while GONE collapses an empty description.
        this.overviewArrow.setVisibility(this.outages != null && !this.outages.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        this.overviewDescription.setVisibility((description == null || description.isEmpty()) ? View.GONE : View.VISIBLE);
        this.overviewTitle.setText(title);
        this.overviewHeader.setText(header);
        this.overviewDescription.setText(description);
        MapController mapController = getMapController();
        if (mapController != null) {
            // Once the panel is measured, the point's y value becomes the map's bottom padding;
            // hideOverview resets it to 0.
            ViewUtils.whenMeasured(this.overviewContainer, point -> mapController.setBottomPadding(point.y));
        }
        // A non-clickable panel has its listener removed, so a listener from an earlier call does
        // not stay.
        if (clickable) {
            this.overviewContainer.setOnClickListener(new MainClickListener(this));
        } else {
            this.overviewContainer.setOnClickListener(null);
        }
        ObjectAnimator.ofFloat(this.overviewContainer, "translationY", 0.0f).start();
    }

    public final MapController getMapController() {
        // Null when no map controller carries the class-name tag.
        return (MapController) getChildRouter(this.mapContainer, null).getControllerWithTag(MapController.class.getName());
    }

    public final LoadingController getLoadingController() {
        return (LoadingController) getChildRouter(this.errorContainer, null).getControllerWithTag(LoadingController.class.getName());
    }

    /**
     * Asks the server whether an update exists: the request runs on the client's scheduler,
     * UpdateInfoExtractor maps the response, and the result is handled on the main thread. With an
     * update, forceUpdate and updateUrl are stored for the dialog callbacks. A forced update gets
     * no decline button and a casual one does; both messages include the server's text. The dialog
     * shows over a blurred map snapshot, and failures go to MainErrorHandler.
     */
    private void checkForUpdates() {
        VectorClient client = App.getInstance().getApiClient();
        this.disposables.add(client.service.checkForUpdates("2.5.3").subscribeOn(client.scheduler).map(UpdateInfoExtractor.INSTANCE)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(updateInfo -> {
            if (updateInfo.updateAvailable) {
                this.forceUpdate = updateInfo.forceUpdate;
                this.updateUrl = updateInfo.url;
                BaseDialogController.Builder builder = new BaseDialogController.Builder().setTitleRes(R.string.update_dialog_title)
                        .setPositiveRes(R.string.update_dialog_positive_prompt);
                if (updateInfo.forceUpdate) {
                    builder.setMessage(getString(R.string.update_dialog_forced_update_message, new Object[]{updateInfo.message}));
                } else {
                    builder.setNegativeRes(R.string.update_negative_prompt);
                    builder.setMessage(getString(R.string.update_dialog_casual_update_message, new Object[]{updateInfo.message}));
                }
                this.updateDialog = new BaseDialogController<>(builder.args);
                MapController mapController = getMapController();
                mapController.showSnapshot(new BlurDialogBackground(mapController, this.updateDialog));
                showDialog(this.updateDialog);
            }
        }, new MainErrorHandler(this)));
    }
}
