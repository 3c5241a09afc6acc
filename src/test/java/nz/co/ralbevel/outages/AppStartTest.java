/*
 * Checks app start and device registration against replacement servers that are started once for
 * the class. The tests cover the start-up services, the uid the outage server issues being stored,
 * registration happening only while the INSTALLATION file is missing, and which exceptions the Rx
 * error handler swallows. registeredUid, useStoredId and channelBroadcast are static so other test
 * classes can reuse them. registeredUid first waits for the file, then waits for it to stop
 * changing, and finally drops the cached id so later reads come from the file.
 */
package nz.co.ralbevel.outages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.welveza.android.font.FontManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * App start and device registration, with the Rx error handler's rule and registration
 * only while no id is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * Waits until this start's registration (and the one the channel broadcast may add) has
     * settled and returns the stored uid; InstallationId's cache from an earlier test is dropped.
     */
    public static String registeredUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "INSTALLATION");
        // Fails the test when no file appears within waitUntil's ten seconds of real time.
        TestSupport.waitUntil(file::exists);
        String uid;
        String again = new String(Files.readAllBytes(file.toPath()));
        // Reads again after 300 ms of real time and 100 ms of looper time; the loop ends only when
        // two reads in a row match, so a second registration that rewrites the file sends it round
        // once more.
        do {
            uid = again;
            Thread.sleep(300);
            TestSupport.idleFor(100);
            again = new String(Files.readAllBytes(file.toPath()));
        } while (!uid.equals(again));
        // Without this, getInstallationId could return an id cached by an earlier test instead of
        // the one just read.
        useStoredId();
        return uid;
    }

    /**
     * Makes InstallationId read the file again, as a new process would.
     */
    public static void useStoredId() throws Exception {
        Field cached = InstallationId.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        // For a static field the target argument must be null; the second null clears the value.
        cached.set(null, null);
    }

    static void channelBroadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast to this app's receivers, and the extra carries Airship's
        // current channel id so the server's push token can be compared with it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, UAirship.shared().getPushManager().getChannelId()));
    }

    @Test
    public void appStartSetsUpPushSurveysFontsAndErrorHandling() {
        // Runs 100 ms of the main looper's clock so work posted during start has run before the
        // checks.
        TestSupport.idleFor(100);
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertNotNull(App.getInstance().getQualtrics());
        assertNotNull(FontManager.getInstance());
        assertNotNull(RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void firstStartRegistersTheDeviceAndKeepsTheServersUid() throws Exception {
        String uid = registeredUid();
        String channel = UAirship.shared().getPushManager().getChannelId();
        // The server must hold the channel id as the push token of the uid it issued.
        assertEquals(channel, TestSupport.outageServer.pushToken(uid));
        assertEquals(uid, InstallationId.getInstallationId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registersOnlyWhileNoIdIsStoredAndRetriesAfterAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registeredUid();
        String channel = UAirship.shared().getPushManager().getChannelId();
        File file = new File(app.getFilesDir(), "INSTALLATION");

        // An id is stored: a new channel only updates the push token of that id.
        InstallationId.saveInstallationId(app, "kept-device");
        // Dropping the cache makes the app read "kept-device" from the file, as if an earlier
        // start had stored it.
        useStoredId();
        channelBroadcast(AirshipReceiver.ACTION_CHANNEL_CREATED);
        TestSupport.waitUntil(() -> channel.equals(TestSupport.outageServer.pushToken("kept-device")));
        // The file still holds "kept-device", so the broadcast did not register again and
        // overwrite it.
        assertEquals("kept-device", new String(Files.readAllBytes(file.toPath())));

        // No id and no network: the failure is only logged and nothing is stored.
        assertTrue(file.delete());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored once the offline case is done.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        channelBroadcast(AirshipReceiver.ACTION_CHANNEL_CREATED);
        // A fixed 1.5 seconds of real time instead of waitUntil, because success here means
        // nothing happens and there is no condition to wait for.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            TestSupport.idleFor(50);
        }
        assertFalse(file.exists());

        // The next channel event registers again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        channelBroadcast(AirshipReceiver.ACTION_CHANNEL_CREATED);
        // Passes only if the failed attempt left the app willing to register on the next event.
        String uid = registeredUid();
        assertEquals(channel, TestSupport.outageServer.pushToken(uid));
    }

    @Test
    public void errorHandlerSwallowsOnlyAChainEndingInACauselessVectorException() throws Exception {
        Consumer<? super Throwable> handler = RxJavaPlugins.getErrorHandler();
        // Both calls must return without throwing: a VectorException with no cause, alone or as
        // the cause of another exception, ends the chain.
        handler.accept(new VectorException(ErrorType.Timeout));
        handler.accept(new RuntimeException(new VectorException(ErrorType.NoConnection)));

        VectorException wrapping = new VectorException(ErrorType.NoConnection);
        wrapping.initCause(new IOException("reset"));
        // A VectorException that has a cause of its own is not swallowed, nor is an exception with
        // no VectorException in its chain.
        assertThrows(Exception.class, () -> handler.accept(wrapping));
        assertThrows(Exception.class, () -> handler.accept(new IllegalStateException()));
    }
}
