/*
 * Robolectric tests of the main screen's map. They cover outage filters and how those are kept in
 * preferences, and following the device through a shadow LocationManager. They also cover the
 * fine-location permission request and what a denial or a cancel stores, and the current-location
 * button. Outages and reports are selected by calling the listeners that the fake GoogleMap keeps
 * in private fields, read by reflection. Time is advanced with Screens.run and Screens.waitFor, so
 * assertions come only after the map and the panel have reacted.
 */
package nz.co.ralbevel.outages.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Filters, my position, my address, selecting an outage and user reports, on the map of the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

    /**
     * JUnit creates a new instance for each test, so this field is read from the application of
     * the test that is running.
     */
    private final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE);

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void reset() {
        Screens.reset();
    }

    /**
     * Builds a GPS fix at the point, stamped with the current wall-clock time and elapsed-realtime
     * time, so the fix carries the moment it is delivered.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * moveCamera jumps without animation. The activity then runs for 500 ms so the map's reaction
     * to the new view settles before anything is asserted.
     */
    private static void lookAt(MainController main, double latitude, double longitude, float zoom) {
        main.getMapController().googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        Screens.run(main.getActivity(), 500);
    }

    @Test
    public void filtersHideAndShowOutagesAndAreRemembered() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        GoogleMap map = main.getMapController().googleMap;
        lookAt(main, -36.87, 174.78, 10);
        assertTrue(Screens.outageMarkers(map).contains("INC-1001"));

        Screens.tap(activity, R.id.map_toggle_unplanned);
        // The wait also asks for a non-empty marker set. This way it cannot pass on a map that is
        // briefly empty while it reloads with the unplanned filter off.
        Screens.waitFor(activity, () -> !Screens.outageMarkers(map).isEmpty() && !Screens.outageMarkers(map).contains("INC-1001"));
        // Moving the camera again makes the map load again. The filter must still hide the
        // unplanned INC-1001 while INC-1002 stays, and it is remembered by "Unplanned" being
        // dropped from the stored filters.
        lookAt(main, -36.87, 174.78, 10);
        assertFalse(Screens.outageMarkers(map).contains("INC-1001"));
        assertTrue(Screens.outageMarkers(map).contains("INC-1002"));
        assertFalse(App.getInstance().getPreferences().getFilters().contains("Unplanned"));
        TestSupport.screenshot(activity, "filter");

        // A second tap on the same toggle turns unplanned outages back on.
        Screens.tap(activity, R.id.map_toggle_unplanned);
        Screens.waitFor(activity, () -> Screens.outageMarkers(map).contains("INC-1001"));
    }

    @Test
    public void myPositionFollowsTheDeviceWithPermission() {
        // Permission is granted before launch, so the map can start location updates without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        MapController map = main.getMapController();
        // The fix is simulated again on every poll, because it only reaches the app once the app
        // has registered for updates, which happens some time after launch.
        Screens.waitFor(activity, () -> {
            shadowOf(locationManager).simulateLocation(at(-36.85, 174.76));
            return map.locationMarker != null;
        });
        // Updates are asked for every 5 s.
        Screens.run(activity, 5100);
        shadowOf(locationManager).simulateLocation(at(-36.86, 174.77));
        Screens.run(activity, 200);
        // The marker must have moved to the newer fix, not stayed at the first one.
        assertEquals(new LatLng(-36.86, 174.77), map.locationMarker.getPosition());
    }

    /**
     * Answers the app's request for fine location with the given result, or with none, as an
     * interrupted request is answered.
     */
    private static void answerPermissionRequest(Activity activity, int... results) {
        // Robolectric records the permission request as an activity started for a result, so the
        // helper waits for it and then takes it off the queue.
        Screens.waitFor(activity, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        // With no results, the names are empty too, like the empty arrays that Android delivers
        // when a request is interrupted.
        String[] names = results.length == 0 ? new String[0] : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // The reply carries the request intent back with the name and result extras, which the
        // activity reads as the answer to its permission request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void withoutPermissionItIsAskedOnceAndADenialIsKept() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // A denial is kept in preferences under KEY_LOCATION_DENIED.
        assertTrue(App.getInstance().getPreferences().preferences.getBoolean("KEY_LOCATION_DENIED", false));

        // The arrow reloads and starts location again: no second request.
        Screens.tap(activity.findViewById(R.id.map_refresh).findViewById(R.id.loading_bg), 3000);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledPermissionRequestIsNoDenial() {
        MainController main = TestSupport.launchMain();
        answerPermissionRequest(main.getActivity());
        // Because getBoolean defaults to false, the key is either absent or false, so an
        // interrupted request is not stored as a denial.
        assertFalse(App.getInstance().getPreferences().preferences.getBoolean("KEY_LOCATION_DENIED", false));
    }

    @Test
    public void theLocationButtonShowsTheAddressWhereIAm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known fix set before launch gives the button a position without waiting for
        // updates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-36.8563, 174.7462));
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        Screens.tap(activity, R.id.main_current_location);
        // The place is selected asynchronously. Another 500 ms lets the title and the camera
        // settle.
        Screens.waitFor(activity, () -> main.selectedPlace != null);
        Screens.run(activity, 500);
        assertEquals("12 Ponsonby Road, Ponsonby, Auckland 1011, New Zealand", Screens.text(main, R.id.main_bottom_title));
        LatLng camera = main.getMapController().googleMap.getCameraPosition().target;
        // The camera is centred on the fix to within 1e-6 degrees.
        assertEquals(-36.8563, camera.latitude, 1e-6);
        assertEquals(174.7462, camera.longitude, 1e-6);
        TestSupport.screenshot(activity, "my-address");
    }

    @Test
    public void withLocationOffTheButtonOpensTheSettingsDialog() {
        // With location switched off, the button opens a dialog instead of looking for a fix.
        shadowOf(locationManager).setLocationEnabled(false);
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        Screens.tap(activity, R.id.main_current_location);
        Screens.waitFor(activity, () -> TestSupport.top(activity) instanceof BaseDialogController);
        Screens.run(activity, 500);
        assertEquals("Go to Settings", Screens.text(TestSupport.top(activity), R.id.dialog_positive));
        Screens.tapDialog(activity, R.id.dialog_positive);
        // The dialog's positive button opens the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingAnOutageShowsItsOverviewAndTappingAgainClearsIt() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        GoogleMap map = main.getMapController().googleMap;
        Screens.waitFor(activity, () -> Screens.outageMarkers(map).contains("INC-1001"));
        // The listener is read once and reused for every tap below.
        GoogleMap.OnMarkerClickListener markerTap = ReflectionHelpers.getField(map, "markerClickListener");
        markerTap.onMarkerClick(Screens.marker(map, "INC-1001"));
        Screens.run(activity, 1000);
        View overview = activity.findViewById(R.id.main_bottom_panel);
        assertEquals("Unplanned Electricity outage", Screens.text(main, R.id.main_bottom_title));
        assertEquals("Ponsonby Road, Ponsonby", Screens.text(main, R.id.main_bottom_description));
        // A translationY of exactly zero means the panel is fully shown. The star is gone because
        // a selected outage offers no saving.
        assertEquals(0f, overview.getTranslationY(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.main_bottom_star).getVisibility());
        TestSupport.screenshot(activity, "selected");

        // Tapping the selected outage's marker again deselects it and slides the panel down.
        markerTap.onMarkerClick(Screens.marker(map, "INC-1001"));
        Screens.run(activity, 1000);
        assertNull(main.getMapController().selectedOutage);
        assertTrue(overview.getTranslationY() > 0);

        // Selecting another outage and then tapping the map away from any marker also clears the
        // selection.
        markerTap.onMarkerClick(Screens.marker(map, "INC-1003"));
        Screens.run(activity, 1000);
        ReflectionHelpers.<GoogleMap.OnMapClickListener>getField(map, "mapClickListener").onMapClick(new LatLng(-37, 175));
        Screens.run(activity, 1000);
        assertNull(main.getMapController().selectedOutage);
        assertTrue(overview.getTranslationY() > 0);
    }

    @Test
    public void outagesThatComeBeforeTheMapIsReadyAreDrawnOnceItIs() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        MapController map = main.getMapController();
        GoogleMap googleMap = map.googleMap;
        // Clearing the map first means any INC-1001 marker seen later can only come from the
        // redraw after onMapReady.
        googleMap.clear();
        // As on a device whose map is slower than the outages: its ready callback has not come.
        map.googleMap = null;
        // failOnUncaught makes the test fail if loading outages with no map yet throws, as it
        // would on a device whose map is still loading.
        TestSupport.failOnUncaught(() -> {
            map.loadOutages(true, false, false);
            Screens.run(activity, 1000);
        });
        // The map that was taken away is handed back through the ready callback, which must draw
        // the outages that were loaded before it.
        map.onMapReady(googleMap);
        Screens.waitFor(activity, () -> Screens.outageMarkers(googleMap).contains("INC-1001"));
    }

    @Test
    public void tappingAReportShowsItsOverview() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        GoogleMap map = main.getMapController().googleMap;
        // Reports are drawn from zoom 16.
        lookAt(main, -36.88005, 174.8001, 16.5f);
        Circle report = null;
        // The report's circle is found by its centre. If several circles match, the last one found
        // is used.
        for (Circle circle : ReflectionHelpers.<List<Circle>>getField(map, "circles")) {
            if (circle.getCenter().equals(new LatLng(-36.88005, 174.8001))) {
                report = circle;
            }
        }
        assertNotNull(report);
        ReflectionHelpers.<GoogleMap.OnCircleClickListener>getField(map, "circleClickListener").onCircleClick(report);
        Screens.run(activity, 1000);
        assertEquals("Electricity outage reported", Screens.text(main, R.id.main_bottom_title));
        assertEquals("Thanks, we have your report.", Screens.text(main, R.id.main_bottom_description));
        TestSupport.screenshot(activity, "report");

        // Clearing the selection keeps the circles of a report that is still in view.
        ReflectionHelpers.<GoogleMap.OnMapClickListener>getField(map, "mapClickListener").onMapClick(new LatLng(-37, 175));
        // The circles of the report whose point is still in view are checked right after the map
        // tap, with no run of the activity in between.
        assertTrue(ReflectionHelpers.<List<Circle>>getField(map, "circles").stream()
                .anyMatch(circle -> circle.getCenter().equals(new LatLng(-36.88005, 174.8001))));
    }
}
