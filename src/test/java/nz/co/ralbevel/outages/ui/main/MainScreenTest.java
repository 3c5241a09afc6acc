/*
 * Launches MainActivity under Robolectric against the shared test servers and checks what the
 * start-up shows: the update dialog, the Play services prompt, the outages on the map, and the
 * error banner with its retry. Server behaviour is changed per test through setVersions,
 * setFailing, setOnline and by editing the server's outage list by reflection, and every such
 * change is undone afterwards so later tests see the seeded server. Most tests wait for a dialog
 * or banner to appear, give it fixed looper time, then tap and check the intent started or the
 * markers loaded.
 */
package nz.co.ralbevel.outages.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.MainActivity;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.map.MapController;

/**
 * The update check, the Play services prompt and the outages on the map with their refresh and
 * error banner, from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void reset() {
        Screens.reset();
    }

    /**
     * The servers are shared across the class, so the seeded versions and a working server are
     * restored after every test.
     */
    @After
    public void serversAsSeeded() {
        TestSupport.outageServer.setVersions("2.5.3", "2.0.0");
        TestSupport.outageServer.setFailing(false);
    }

    /**
     * Marks the walkthrough as seen, launches with no intent, waits for a dialog to reach the top
     * and gives it 500 ms to settle before returning.
     */
    private static Activity launchToDialog() {
        TestSupport.walkthroughSeen();
        Activity activity = TestSupport.launch(null).get();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof BaseDialogController);
        Screens.run(activity, 500);
        return activity;
    }

    @Test
    public void casualUpdateOffersTheStoreOrLoadsTheOutages() {
        // The app reports version 2.5.3; raising the first value to 2.6.0 while the second stays
        // at 2.0.0 gives the optional update with a Later button, whereas the forced test raises
        // both to 3.0.0.
        TestSupport.outageServer.setVersions("2.6.0", "2.0.0");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=nz.co.ralbevel.outagemanager"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity for the store link so the view intent resolves on the test device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        Activity activity = launchToDialog();
        BaseDialogController dialog = (BaseDialogController) TestSupport.top(activity);
        assertEquals("A new version of the app is available. Version 2.6 fixes bugs and loads the map faster.",
                Screens.text(dialog, R.id.dialog_message));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_negative).getVisibility());
        TestSupport.screenshot(activity, "update");

        Screens.tapDialog(activity, R.id.dialog_positive);
        // The positive button starts a view intent for the store link.
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Asked again, "Later" loads the outages.
        MainController main = TestSupport.mainController(activity);
        // Markers are cleared so the wait below can only succeed through a new load after Later.
        main.getMapController().outageMarkers.clear();
        // Tapping the loading background repeats the start-up check, which shows the update dialog
        // again.
        Screens.tap(activity.findViewById(R.id.loading_root).findViewById(R.id.loading_bg), 0);
        Screens.waitFor(activity, () -> TestSupport.top(activity) instanceof BaseDialogController);
        Screens.run(activity, 500);
        Screens.tapDialog(activity, R.id.dialog_negative);
        Screens.waitFor(activity, () -> !main.getMapController().outageMarkers.isEmpty());
    }

    @Test
    public void closingAForcedUpdateLeaves() {
        TestSupport.outageServer.setVersions("3.0.0", "3.0.0");
        Activity activity = launchToDialog();
        BaseDialogController dialog = (BaseDialogController) TestSupport.top(activity);
        // A forced update hides the negative button, leaving only the update and close controls.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.dialog_negative).getVisibility());
        assertTrue(Screens.text(dialog, R.id.dialog_message).startsWith("You need to update the app"));
        // Leaving must not crash the main thread, where a crash is otherwise only printed.
        Thread.UncaughtExceptionHandler printed = Thread.currentThread().getUncaughtExceptionHandler();
        // Any error reaching the main thread's handler is rethrown as an AssertionError, so it
        // fails the test instead of only being printed.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError(error);
        });
        try {
            Screens.tapDialog(activity, R.id.dialog_close);
            assertTrue(activity.isFinishing());
            Screens.run(activity, 1000);
        } finally {
            // The original handler is restored in finally whether or not the tap failed.
            Thread.currentThread().setUncaughtExceptionHandler(printed);
        }
    }

    /**
     * Play services must carry the certificate the library checks.
     */
    private static void installGoogleSigned(String packageName, int versionCode) throws Exception {
        // Reads the static array field zzx of zzh and calls getBytes on its first element to get
        // the certificate bytes the package is signed with.
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        byte[] google = (byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The version code is the caller's; the services package is installed with 1000 so the
        // prompt to update appears.
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(google)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void oldPlayServicesAskForTheStoreAndLeave() throws Exception {
        // Both the store app and the services package are installed so the check finds them and
        // asks for a services update.
        installGoogleSigned("com.android.vending", 80000000);
        installGoogleSigned("com.google.android.gms", 1000);
        Activity activity = launchToDialog();
        assertEquals("Update Google Play services", Screens.text(TestSupport.top(activity), R.id.dialog_title));
        TestSupport.screenshot(activity, "play-services");
        Screens.tapDialog(activity, R.id.dialog_positive);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button opens the services package's store page and the activity finishes.
        assertTrue(store.getData().toString().endsWith("id=com.google.android.gms"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outagesAreDrawnAndTheArrowReloadsThem() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        MapController map = main.getMapController();
        // Gives the first load 1000 ms before the camera is moved.
        Screens.run(activity, 1000);
        GoogleMap googleMap = map.googleMap;
        // Zoomed in on Newmarket: its planned outage is a marker and a feeder polygon.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-36.87, 174.78), 13));
        Screens.run(activity, 500);
        assertTrue(Screens.outageMarkers(googleMap).contains("INC-1002"));
        // The map's polygons are read by reflection, since the test checks that at least one was
        // drawn.
        assertFalse(ReflectionHelpers.<List<?>>getField(googleMap, "polygons").isEmpty());
        TestSupport.screenshot(activity, "map");

        // Within 30 s of the last load, the arrow still asks the server again.
        List<JsonObject> served = ReflectionHelpers.getField(TestSupport.outageServer, "outages");
        JsonObject newmarket = served.remove(1);
        try {
            Screens.tap(activity.findViewById(R.id.map_refresh).findViewById(R.id.loading_bg), 0);
            // The markers must be non-empty and lack INC-1002, which proves the arrow reloaded
            // rather than reused the last result.
            Screens.waitFor(activity, () -> !Screens.outageMarkers(googleMap).isEmpty()
                    && !Screens.outageMarkers(googleMap).contains("INC-1002"));
        } finally {
            // The outage goes back at the same index so later tests get the seeded list.
            served.add(1, newmarket);
        }
    }

    @Test
    public void aServerIssueShowsTheBannerAndItsRetryReloads() {
        TestSupport.outageServer.setFailing(true);
        TestSupport.walkthroughSeen();
        Activity activity = TestSupport.launch(null).get();
        Screens.waitFor(activity, () -> Screens.bannerShown(activity));
        Screens.run(activity, 1000);
        assertEquals("We can't load outages right now. Please try again later.", Screens.text(TestSupport.mainController(activity), R.id.loading_text));
        // While the banner shows the error, the map filter is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.map_filter).getVisibility());
        TestSupport.screenshot(activity, "server-issue");

        TestSupport.outageServer.setFailing(false);
        Screens.tap(activity.findViewById(R.id.loading_root).findViewById(R.id.loading_bg), 0);
        MapController map = TestSupport.mainController(activity).getMapController();
        // After the server recovers, the retry must both load markers and hide the banner.
        Screens.waitFor(activity, () -> !map.outageMarkers.isEmpty() && !Screens.bannerShown(activity));
    }

    @Test
    public void offlineTheBannerSaysNoInternetAndItsRetryLoadsOnceOnline() {
        TestSupport.setOnline(false);
        TestSupport.walkthroughSeen();
        // Offline, the banner's error comes from the update check, 800 ms of real time after the
        // start, and shows only when the map's load from the cache, which hides the banner, came
        // first. A first start in a fresh JVM can take longer than that, so one start warms it up.
        ActivityController<MainActivity> warmUp = TestSupport.launch(null);
        Screens.waitFor(warmUp.get(), () -> TestSupport.mainController(warmUp.get()) != null
                && TestSupport.mainController(warmUp.get()).getMapController() != null
                && TestSupport.mainController(warmUp.get()).getMapController().isAttached());
        // The warm-up activity is torn down before the real launch so only one activity remains.
        warmUp.pause().stop().destroy();
        Activity activity = TestSupport.launch(null).get();
        Screens.waitFor(activity, () -> Screens.bannerShown(activity));
        Screens.run(activity, 1000);
        MainController main = TestSupport.mainController(activity);
        assertEquals("No internet connection", Screens.text(main, R.id.loading_text));
        // Offline, no outages are drawn.
        assertTrue(main.getMapController().outageMarkers.isEmpty());

        // Back online, the poller drops the settings link within 500 ms; the retry comes after it,
        // since a poll after the load would show its banner again.
        TestSupport.setOnline(true);
        // 600 ms covers the poller's 500 ms interval, so it has run once online before the retry.
        Screens.run(activity, 600);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_root).findViewById(R.id.loading_settings).getVisibility());
        Screens.tap(activity.findViewById(R.id.loading_root).findViewById(R.id.loading_bg), 0);
        Screens.waitFor(activity, () -> !main.getMapController().outageMarkers.isEmpty() && !Screens.bannerShown(activity));
    }
}
