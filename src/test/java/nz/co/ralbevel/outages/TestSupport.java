package nz.co.ralbevel.outages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.welveza.android.compound.TelephonyUtils;
import com.welveza.android.compound.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.ui.MainActivity;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.util.InstallationId;
import stubs.servers.OutageServer;
import stubs.servers.PlacesServer;

/**
 * What the tests share: the replacement servers, launching MainActivity, waiting for the app's
 * background work and drawing the screen.
 */
public final class TestSupport {

    public static OutageServer outageServer;
    public static PlacesServer placesServer;

    private TestSupport() {
    }

    /**
     * Starts both replacement servers once and points the app's settings at them. Call it from
     * a static block or @BeforeClass, before App creates its clients.
     */
    public static synchronized void startServers() {
        if (outageServer == null) {
            try {
                outageServer = OutageServer.start();
                placesServer = PlacesServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set each time: test classes in another Robolectric sandbox start servers of their own.
        System.setProperty("vector.baseUrl", outageServer.baseUrl());
        System.setProperty("googlemaps.baseUrl", placesServer.baseUrl());
    }

    /**
     * Runs the main looper, with its clock moving on, while background threads work, until the
     * condition holds or ten seconds of real time have passed.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met in time");
            }
            step();
        }
    }

    /**
     * Lets the app run for the given time of the main looper's clock.
     */
    public static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /**
     * Runs the step with any error that reaches the thread's uncaught-exception handler, as an
     * unhandled Rx error does, failing the test instead of being printed.
     */
    public static void failOnUncaught(Runnable step) {
        Thread.UncaughtExceptionHandler printed = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError(error);
        });
        try {
            step.run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(printed);
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Marks the walkthrough as seen, so the splash opens the main screen.
     */
    public static void walkthroughSeen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("KEY_WALKTHROUGH_VERSION", AppConstants.WALKTHROUGH_VERSION).apply();
    }

    /**
     * Starts MainActivity as the launcher does, with the intent given (or none).
     */
    public static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Starts MainActivity after the walkthrough and waits until the main screen has loaded the
     * outages.
     */
    public static MainController launchMain() {
        walkthroughSeen();
        Activity activity = launch(null).get();
        waitUntil(() -> mainController(activity) != null
                && mainController(activity).getMapController() != null
                && !mainController(activity).getMapController().outageMarkers.isEmpty());
        return mainController(activity);
    }

    /**
     * The router MainActivity attached to its container.
     */
    public static Router router(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.main_controller_container);
        return Conductor.attachRouter(activity, container, null);
    }

    public static MainController mainController(Activity activity) {
        return (MainController) router(activity).getControllerWithTag(MainController.class.getName());
    }

    /**
     * The controller on top of the activity's router.
     */
    public static Controller top(Activity activity) {
        Router router = router(activity);
        return router.getBackstack().get(router.getBackstackSize() - 1).controller();
    }

    /**
     * Draws the activity's window into target/screens/name.png.
     */
    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent intent(Class<? extends Activity> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    /**
     * The click throttles are static: the looper clock starts afresh with each test, and a click
     * on a view that went away leaves ButterKnife's clicks off.
     */
    public static void resetClickThrottle() {
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", -1_000_000L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Clears what outlives a test: the click throttles, the cached installation id and whether the
     * device can call.
     */
    public static void resetStatics() {
        resetClickThrottle();
        ReflectionHelpers.setStaticField(InstallationId.class, "cachedId", null);
        ReflectionHelpers.setStaticField(TelephonyUtils.class, "cachedCanMakeCall", null);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
