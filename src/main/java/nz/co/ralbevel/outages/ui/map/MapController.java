/*
 * Drives the outage map screen. Once its view is bound it asks for the Google map asynchronously
 * and loads outages through the API client into outageMarkers, and it redraws their markers for
 * the visible region each time the camera comes to rest. Three fields decide which marker is
 * highlighted: selectedOutage, selectedPlace and searchedOutage. previousCamera holds where the
 * camera goes back to when the selection is cleared. Filter toggles are stored in FavouritesStore
 * preferences and force a reload. Location updates start when the refresh spinner finishes; a
 * missing permission leads to a runtime request, or to a settings dialog shown over a blurred
 * snapshot of the map.
 */
package nz.co.ralbevel.outages.ui.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Set;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.service.LocationProvider;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicator;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.splash.SplashController;

public class MapController extends BaseController implements ControllerChangeHandler.ControllerChangeListener,
        OnMapReadyCallback, DialogListener {
    /**
     * Initial camera centre, shown at zoom 9 once the map is ready and kept until a selection or
     * lookup moves the camera.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(-36.843362, 174.866388);

    /**
     * Holds the enabled filter types, the favourites and the location-denied flag; stays null
     * until onViewBound runs with an activity.
     */
    public FavouritesStore filterStore;

    /**
     * Its onSpinnerFinished starts location updates, and its onRefresh forces a reload that hides
     * content.
     */
    LoadingIndicatorCallback loadingCallback;

    /**
     * The last loaded outages. Each successful load replaces the whole set, and
     * updateOutageMarkers does nothing while it is empty.
     */
    public final Set<Outage> outageMarkers = new HashSet<>();

    float zoomLevel;

    /**
     * Captured in selectOutage only when nothing was selected before. clearSelection schedules a
     * CameraBoundsRunnable only while this is set and logs an error otherwise.
     */
    public CameraPosition previousCamera;

    /**
     * The location dialog currently shown, or null. lookupAddress opens one only while this is
     * null, and every dialog callback sets it back to null.
     */
    BaseDialogController dialogController;

    /**
     * Set after a permission grant or the first UNAVAILABLE event, so UNAVAILABLE triggers
     * lookupAddress at most once.
     */
    private boolean locationRequested;

    /**
     * An outage found by id and drawn by OutageLookupObserver; clearSelection removes it from the
     * map.
     */
    NetworkOutage searchedOutage;

    /**
     * The outage drawn highlighted. selectOutage compares it by identity, so tapping the same
     * outage again clears the selection.
     */
    public Outage selectedOutage;

    /**
     * While set, this place's marker is drawn highlighted and location updates leave the device
     * marker where it is.
     */
    public Favourite selectedPlace;

    /**
     * The device location marker, created on the first location update and then moved in place.
     */
    Marker locationMarker;

    @BindView(R.id.map_filter)
    LinearLayoutCompat filterRow;

    @BindView(R.id.map_toggle_planned)
    TextView togglePlanned;

    @BindView(R.id.map_toggle_unplanned)
    TextView toggleUnplanned;

    @BindView(R.id.map_toggle_reported)
    TextView toggleReported;

    @BindView(R.id.map_refresh)
    LoadingIndicator loadingIndicator;

    @BindView(R.id.map_snapshot_view)
    ImageView snapshotView;

    public GoogleMap googleMap;

    private LocationProvider<Location> locationService;

    /**
     * Blocks re-entry into updateOutageMarkers while it is removing and redrawing markers.
     */
    private boolean markersUpdating;

    /**
     * Keeps the last marker position, so startLocationUpdates can add the marker again when
     * locationMarker is null.
     */
    private MarkerOptions locationMarkerOptions;

    /**
     * Null means not subscribed. startLocationUpdates subscribes only while this is null, and
     * onDetach resets it so the next start subscribes again.
     */
    private io.reactivex.disposables.Disposable locationSubscription;

    static String getOutageTitle(MapController controller, Object[] args) {
        // Used by OutageLookupObserver to title its not-found dialog with the outage id.
        return controller.getString(R.string.outage_detail_title, args);
    }

    static MainController getMainController(MapController controller) {
        // The cast assumes the parent is a MainController; any other parent throws
        // ClassCastException.
        return (MainController) controller.getParentController();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_map;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        // With getActivity() null nothing below runs, so filterStore, locationService and the map callback
        // stay unset.
        if (getActivity() == null) return;

        // Both come from the App singleton, and later handlers use them without null checks.
        filterStore = App.getInstance().getPreferences();
        locationService = App.getInstance().getLocationProvider();

        MapFragment map = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map_map);
        // onMapReady arrives later, so googleMap stays null until then; the methods that touch the
        // map early check for it.
        map.getMapAsync(this);

        updateFilterToggles();

        loadingCallback = new LoadingIndicatorCallback() {
            @Override
            public final void onSpinnerFinished() {
                startLocationUpdates();
            }

            @Override
            public final void onRefresh() {
                loadOutages(true, true, true);
            }
        };
        // Links the indicator's spinner end to startLocationUpdates and its refresh gesture to
        // loadOutages(true, true, true).
        loadingIndicator.setCallback(loadingCallback);

        ((MainController) getParentController()).getRouter().addChangeListener(this);
    }

    @Override
    protected final void onAttach(View view) {
        super.onAttach(view);
        // Each attach loads without forcing a refresh and spins the indicator. Because
        // animateIndicator is true here, this path does not start location updates itself.
        loadOutages(false, false, true);
    }

    @Override
    protected final void onDetach(View view) {
        super.onDetach(view);
        // Stops provider updates while the view is detached.
        locationService.removeUpdates();
        locationSubscription = null;
    }

    @Override
    protected final String getScreenName() {
        return "Map";
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        // The map can become ready after the controller has lost its activity or resources; in
        // that case nothing is set up and googleMap stays null.
        if (getActivity() == null || getResources() == null) return;
        googleMap = map;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_style));

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER, 9.0F));

        CircleClickListener circleClickListener = new CircleClickListener(this);
        googleMap.setOnCircleClickListener(circleClickListener);

        MarkerClickListener markerClickListener = new MarkerClickListener(this);
        googleMap.setOnMarkerClickListener(markerClickListener);

        // Tapping empty map clears any selection and hides the overview panel.
        GoogleMap.OnMapClickListener mapClickListener = point -> deselectOutage();
        googleMap.setOnMapClickListener(mapClickListener);

        ZoomChangeListener zoomChangeListener = new ZoomChangeListener(this);
        googleMap.setOnCameraMoveListener(zoomChangeListener);

        // Markers are rebuilt only when the camera comes to rest, using the bounds visible at that
        // moment, and not on every move.
        GoogleMap.OnCameraIdleListener cameraIdleListener = this::updateOutageMarkers;
        googleMap.setOnCameraIdleListener(cameraIdleListener);
    }

    static void onMapReloaded() {}

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, since startLocationUpdates requests a single
        // permission. An interrupted request has no results and changes nothing.
        if (grantResults.length == 0) return;
        // A denial is recorded in filterStore. A grant clears that flag, marks location as
        // requested and looks up the address at once.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            filterStore.setLocationDenied(true);
        } else {
            filterStore.setLocationDenied(false);
            locationRequested = true;
            lookupAddress();
        }
    }

    @Override
    public final void onChangeStarted(Controller controller, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
        if (controller instanceof MainController) {
            // When a change starts with MainController as the target, outages are fetched with
            // forceRefresh true and hideContent false. Results go to ReloadMapConsumer and errors
            // to RefreshErrorLogger.
            App.getInstance().getApiClient().getAllOutages(true, false).subscribe(ReloadMapConsumer.INSTANCE, new RefreshErrorLogger(this));
        }
    }

    @Override
    public final void onChangeCompleted(Controller controller, Controller currentController, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
        // Reloads when a MainController is involved, except when currentController is null or is
        // the splash screen.
        // A change that ends after this controller lost its view has nothing to reload.
        if (getView() == null) return;
        // A change that ends on the splash screen, or with no current controller, does not reload.
        if (controller instanceof MainController && currentController != null &&
                !(currentController instanceof SplashController)) {
            loadOutages(true, true, true);
        }
    }

    @Override
    public final void onDialogConfirmed(BaseDialogController dialogController) {
        hideSnapshot();
        // Only the location dialog opened by lookupAddress leads to the location settings; any
        // other confirmed dialog just hides the snapshot.
        if (dialogController == this.dialogController) {
            openLocationSettings();
            this.dialogController = null;
            return;
        }
    }

    public final void deselectOutage() {
        clearSelection();
        ((MainController) getParentController()).hideOverview();
    }

    /**
     * Clears any selection, then maps the last known location to reports through
     * LocationToReportsFunction on the io scheduler. The result is delivered to
     * FavouriteSelectedConsumer on the main thread. On error, when needsLocationPermission() is
     * true, it shows one settings dialog over a blurred map snapshot; otherwise it shows a toast.
     * The subscription is added to disposables.
     */
    public final void lookupAddress() {
        clearSelection();
        disposables.add(locationService.getLastLocation().flatMap(new LocationToReportsFunction(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FavouriteSelectedConsumer(this), error -> {
            error.toString();
            Logger.error();
            if (needsLocationPermission()) {
                // The null check stops repeated failures from stacking dialogs.
                if (dialogController == null) {
                    dialogController = showLocationDialog();
                    showSnapshot(new BlurMapBackground(this));
                }
            } else {
                Toast.makeText(getActivity(), "Address lookup error", Toast.LENGTH_LONG).show();
            }
        }));
    }

    public final void setMapType(int type) {
        this.googleMap.setMapType(type);
    }

    public final void setBottomPadding(int px) {
        // Keeps the map's controls and fitted content clear of the overview panel.
        if (googleMap != null) {
            googleMap.setPadding(0, 0, 0, px);
        }
    }

    public final void refreshMarkers() {
        // Before the map is ready there is nothing to draw on.
        if (googleMap == null) return;
        // A selected place that is also a saved favourite loses its separate marker here, because
        // the loop below draws it again as a highlighted favourite.
        if (selectedPlace != null && filterStore.findFavourite(selectedPlace.getPlaceId()) != null) {
            selectedPlace.removeMarker();
        }

        for (Favourite favourite : filterStore.getFavourites()) {
            // Each favourite gets a marker, and the one whose place id equals selectedPlace's is
            // drawn selected.
            favourite.createMarker(googleMap, selectedPlace != null && selectedPlace.getPlaceId().equals(favourite.getPlaceId()));
        }
    }

    @Override
    public final void onDialogDeclined(BaseDialogController dialogController) {
        hideSnapshot();
        this.dialogController = null;
    }

    @Override
    public final void onDialogHidden(BaseDialogController dialogController) {
        hideSnapshot();
        this.dialogController = null;
    }

    /**
     * The snapshot is taken asynchronously; SnapshotReadyListener receives the image together with
     * the blur callback. Before the map is ready nothing happens.
     */
    public final void showSnapshot(final BlurCallback callback) {
        if (googleMap != null) {
            GoogleMap map = this.googleMap;
            SnapshotReadyListener listener = new SnapshotReadyListener(this, callback);
            map.snapshot(listener);
        }
    }

    public final void hideSnapshot() {
        if (snapshotView != null) {
            snapshotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches all outages, passing forceRefresh and hideContent to the API client, and handles the
     * result on the main thread. MapLifecycleDisposer runs on both success and error. On success
     * the result replaces outageMarkers. With animateIndicator false it starts location updates
     * and stops if the activity is gone; with true it marks the indicator active. It then shows
     * the filter row and the indicator and hides the parent's loading content. For example,
     * onAttach passes (false, false, true), and a pull to refresh passes (true, true, true).
     */
    public final void loadOutages(boolean forceRefresh, boolean hideContent, final boolean animateIndicator) {
        if (animateIndicator) {
            if (loadingIndicator != null) {
                loadingIndicator.startArrowRotation();
            }
        }

        io.reactivex.Single<Set<Outage>> outages = App.getInstance().getApiClient().getAllOutages(forceRefresh, hideContent)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.functions.BiConsumer<Object, Object> onEvent = new MapLifecycleDisposer(this);
        disposables.add(outages.doOnEvent(onEvent)
                .subscribe(loadedOutages -> {
                    // Replacing the whole set means outages missing from the new response are no
                    // longer iterated by updateOutageMarkers.
                    outageMarkers.clear();
                    outageMarkers.addAll(loadedOutages);

                    if (!animateIndicator) {
                        startLocationUpdates();
                        // Views are not touched once getActivity() is null.
                        if (getActivity() == null) {
                            return;
                        }
                    } else {
                        if (loadingIndicator != null) {
                            loadingIndicator.active = true;
                        }
                    }

                    ViewUtils.setVisible(true, new View[]{filterRow, loadingIndicator});

                    // The parent's loading controller may be null; in that case there is nothing
                    // to hide.
                    LoadingController loadingController = ((MainController) getParentController()).getLoadingController();
                    if (loadingController != null) {
                        loadingController.hideContent();
                    }
                }, new LoadReportsErrorConsumer(this)));
    }

    /**
     * Returns true when the outage becomes selected. Returns false when it was already selected,
     * in which case the selection is cleared. Selecting an outage drops any selected place first
     * and redraws the favourites.
     */
    public final boolean selectOutage(Outage outage) {
        boolean didSelectCurrentOutage = false;
        if (outage == selectedOutage) {
            clearSelection();
        } else {
            if (selectedPlace != null) {
                selectedPlace.removeMarker();
                selectedPlace = null;
                refreshMarkers();
            }

            // Saving only from the unselected state keeps the view from before the first
            // selection; switching between outages does not overwrite it.
            if (selectedOutage == null) previousCamera = googleMap.getCameraPosition();

            selectedOutage = outage;
            // getFittedCamera may return null, and then the camera stays where it is.
            CameraUpdate camera = selectedOutage.getFittedCamera(googleMap);
            if (camera != null) {
                Handler handler = new Handler();
                // The camera move is posted to run 50 ms later, not immediately.
                handler.postDelayed(() -> moveCamera(camera), 50);
            }

            didSelectCurrentOutage = true;
        }

        return didSelectCurrentOutage;
    }

    public final void moveCameraTo(LatLng position) {
        moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16.0F));
    }

    final void moveCamera(CameraUpdate camera) {
        // Needs googleMap to be non-null.
        this.googleMap.animateCamera(camera);
    }

    /**
     * Removes any searched outage from the map. If an outage or a place is selected, it schedules
     * the camera restore and then clears that selection. When both an outage and a place are set,
     * only the outage branch runs and selectedPlace remains.
     */
    public final void clearSelection() {
        if (searchedOutage != null) {
            searchedOutage.removeFromMap();
            searchedOutage = null;
        }
        if (selectedOutage != null || selectedPlace != null) {

            if (previousCamera != null) {
                Handler handler = new Handler();
                handler.postDelayed(new CameraBoundsRunnable(this), 50);
            } else {
                Logger.error();
            }

            if (selectedOutage != null) {
                LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                // Redraws the previously selected outage unhighlighted, within the bounds visible
                // now.
                selectedOutage.updateMarker(googleMap, filterStore.getFilters(), bounds, false);
                selectedOutage = null;
            } else {
                // A place that is a saved favourite keeps its marker. Because selectedPlace is
                // null by the time refreshMarkers runs, that marker is drawn unhighlighted.
                if (filterStore.findFavourite(selectedPlace.getPlaceId()) == null) {
                    selectedPlace.removeMarker();
                }
                selectedPlace = null;
                refreshMarkers();
            }
        }
    }

    /**
     * Runs on every camera idle and at the end of startLocationUpdates. It does nothing until
     * resources, the map and a non-empty outage set all exist. Each outage's marker is removed and
     * drawn again with the current filters and bounds, highlighted when it equals selectedOutage.
     */
    final void updateOutageMarkers() {
        if (getResources() != null && googleMap != null && !CollectionUtils.isEmpty(outageMarkers) && !markersUpdating) {
            markersUpdating = true;
            Set<String> filters = filterStore.getFilters();
            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

            for (Outage outage : outageMarkers) {
                outage.removeFromMap();
                outage.updateMarker(googleMap, filters, bounds, selectedOutage != null && selectedOutage.equals(outage));
            }

            markersUpdating = false;
        }
    }

    @OnClick
    void onTogglePlanned(TextView v) {
        switch (v.getId()) {
            case R.id.map_toggle_planned:
                setFilter("Planned current");
                break;
            case R.id.map_toggle_unplanned:
                setFilter("Unplanned");
                break;
            case R.id.map_toggle_reported:
                setFilter("Reported");
                break;
            default:
                break;
        }
    }

    /**
     * Tracks an analytics event, then flips filterType in the stored set. For example, with
     * {"Planned current"} stored, tapping Unplanned writes {"Planned current","Unplanned"}, and
     * tapping Planned after that writes {"Unplanned"}. It then restyles the toggles and forces a
     * reload.
     */
    private void setFilter(String filterType) {
        switch (filterType) {
            case "Planned current":
                analytics.trackEvent("Planned switcher");
                break;
            case "Unplanned":
                analytics.trackEvent("Unplanned switcher");
                break;
            case "Reported":
                analytics.trackEvent("Reported switcher");
                break;
            default:
                break;
        }

        FavouritesStore store = filterStore;
        // The stored set is removed before the updated one is written back
        if (!store.isFilterEnabled(filterType)) {
            Set<String> filters = store.getFilters();
            filters.add(filterType);
            store.preferences.edit().remove("KEY_FILTER").commit();
            store.preferences.edit().putStringSet("KEY_FILTER", filters).commit();
        } else {
            Set<String> filters = store.getFilters();
            filters.remove(filterType);
            store.preferences.edit().remove("KEY_FILTER").commit();
            store.preferences.edit().putStringSet("KEY_FILTER", filters).commit();
        }
        // Toggling the type of the selected outage deselects it, whether the filter was switched
        // on or off.
        if (selectedOutage != null && filterType.equals(selectedOutage.getType())) {
            deselectOutage();
        }
        updateFilterToggles();
        loadOutages(true, false, true);
    }

    /**
     * Each toggle shows its coloured background with white text when its filter is enabled, and
     * the unchecked background with bluish grey text otherwise. The activity is needed to resolve
     * these resources.
     */
    private void updateFilterToggles() {
        if (getActivity() == null) return;

        togglePlanned.setBackground(filterStore.isFilterEnabled("Planned current") ? ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_planned) : ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_unchecked));
        togglePlanned.setTextColor(filterStore.isFilterEnabled("Planned current") ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.bluish_grey));

        toggleUnplanned.setBackground(filterStore.isFilterEnabled("Unplanned") ? ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_unplanned) : ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_unchecked));
        toggleUnplanned.setTextColor(filterStore.isFilterEnabled("Unplanned") ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.bluish_grey));

        toggleReported.setBackground(filterStore.isFilterEnabled("Reported") ? ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_reported) : ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_unchecked));
        toggleReported.setTextColor(!filterStore.isFilterEnabled("Reported") ? ContextCompat.getColor(getActivity(), R.color.bluish_grey) : Color.WHITE);
    }

    static void logLocationError() {
        Logger.errorDetail("Unable to bind to current location");
    }

    final void updateLocationMarker(LatLng position) {
        if (getActivity() == null || googleMap == null) return;
        if (locationMarker == null) {
            // The anchor (0.5, 0.5) centres the icon on the position, and z-index 20 is the value
            // set here for this marker.
            locationMarkerOptions = new MarkerOptions().position(position).anchor(0.5f, 0.5f);
            locationMarkerOptions.zIndex(20f);
            locationMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mylocation));
            locationMarker = googleMap.addMarker(locationMarkerOptions);
        } else {
            // The options are kept in step with the marker, so a re-added marker starts at the
            // last fix.
            locationMarkerOptions.position(position);
            this.locationMarker.setPosition(position);
        }
    }

    /**
     * Shows the location marker again, subscribes to provider updates on the main thread only when
     * no subscription exists, and then requests updates. PERMISSION_MISSING requests
     * ACCESS_FINE_LOCATION with request code 1. LOCATION_UPDATE moves the marker unless a place is
     * selected. UNAVAILABLE runs one address lookup.
     */
    private void startLocationUpdates() {
        if (locationMarker != null) {
            this.locationMarker.setVisible(true);
        } else if (locationMarkerOptions != null) {
            locationMarker = googleMap.addMarker(locationMarkerOptions);
        }

        if (locationSubscription == null) {
            locationSubscription = locationService.getUpdates()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(locationEvent -> {
                        switch (locationEvent.type) {
                            case PERMISSION_MISSING:
                                // Runtime permissions exist only from Android 6.0 (M) onward. Once
                                // the KEY_LOCATION_DENIED flag is true, no further request is
                                // made. The answer arrives in onRequestPermissionsResult.
                                if (!filterStore.preferences.getBoolean("KEY_LOCATION_DENIED", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] permissions = new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                    };
                                    requestPermissions(permissions, 1);
                                }
                                break;
                            case LOCATION_UPDATE:
                                Location location = locationEvent.value;
                                if (selectedPlace == null && location != null) {
                                    updateLocationMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                                }
                                break;
                            case UNAVAILABLE:
                                if (!locationRequested) {
                                    locationRequested = true;
                                    lookupAddress();
                                }
                                break;
                            default:
                                break;
                        }
                    }, LocationErrorLogger.INSTANCE);
            disposables.add(locationSubscription);
            locationService.requestUpdates();
        }

        // Runs on every call, even when already subscribed, so calling this again redraws both
        // outage and favourite markers.
        updateOutageMarkers();
        refreshMarkers();
    }
}
