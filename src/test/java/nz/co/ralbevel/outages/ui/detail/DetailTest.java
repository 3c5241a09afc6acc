/*
 * Drives the outage details panel through Robolectric against the test servers, with every test
 * starting from the map after INC-1001's marker has been clicked and its overview panel tapped
 * open. The marker click is delivered by calling the listener the map holds, read by reflection,
 * and the panel's open or closed state is read from the vertical translation of its root view.
 * Tests wait on the app's asynchronous loading with Screens.waitFor or give it fixed time with
 * Screens.run before asserting on texts, visibilities, the subscription server and the intents the
 * panel starts.
 */
package nz.co.ralbevel.outages.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * The outage details panel, notify me and share, opened from the overview of an outage selected
 * on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /**
     * Rebuilt in openDetails before each test, so no test sees another's screen.
     */
    private MainController main;
    private Activity activity;

    /**
     * The servers start once for the class and every test of the class shares them.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void openDetails() {
        // Clears the shared screen state first, so each launch begins from the same start whatever
        // the previous test left.
        Screens.reset();
        // The launch is wrapped by withSecondOutageAtPonsonby, which the two-outage test below
        // depends on.
        main = Screens.withSecondOutageAtPonsonby(TestSupport::launchMain);
        activity = main.getActivity();
        GoogleMap map = main.getMapController().googleMap;
        // Outages arrive asynchronously, so the marker for INC-1001 must exist before it can be
        // clicked.
        Screens.waitFor(activity, () -> Screens.outageMarkers(map).contains("INC-1001"));
        // Calls the map's marker click listener directly with INC-1001's marker, the same path a
        // user's tap on the marker would take.
        ReflectionHelpers.<GoogleMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(Screens.marker(map, "INC-1001"));
        // Gives the overview panel 1000 ms to finish opening before its panel is tapped for the
        // details.
        Screens.run(activity, 1000);
        Screens.tap(activity, R.id.main_bottom_panel);
    }

    /**
     * A translation of 0 means the details are fully shown; closing moves the root down, so a
     * positive value means hidden.
     */
    private float panelY() {
        return activity.findViewById(R.id.detail_root).getTranslationY();
    }

    @Test
    public void theOverviewOpensTheDetailsWhichCloseAgain() {
        assertEquals(0f, panelY(), 0f);
        assertEquals("Outage INC-1001", Screens.text(main, R.id.detail_title));
        assertEquals("Fault under investigation", Screens.text(main, R.id.detail_work_type));
        // INC-1001 is not resolved, so the resolved marker stays gone; INC-1004 in the open-by-id
        // test shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_resolved).getVisibility());
        // The timeline comes from the server's detail of the outage.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.detail_timeline)).getAdapter().getItemCount());
        TestSupport.screenshot(activity, "detail");

        // The hidden offset is remembered so that closing by Back can be checked to reach exactly
        // the same place.
        Screens.tap(activity, R.id.detail_close_2);
        float hidden = panelY();
        assertTrue(hidden > 0);
        Screens.tap(activity, R.id.main_bottom_panel);
        assertEquals(0f, panelY(), 0f);
        // Back closes the open details instead of leaving: after 1000 ms the panel is at the
        // hidden offset and the activity is still running.
        activity.onBackPressed();
        Screens.run(activity, 1000);
        assertEquals(hidden, panelY(), 0f);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTimelineEndsAtTheEstimatedRestoration() {
        // The finish time is read from the panel itself, so the expectation follows whatever
        // format the panel uses.
        String finish = Screens.text(main, R.id.detail_finish_time);
        assertEquals(activity.getString(R.string.restored, finish), Screens.text(main, R.id.timeline_end));
    }

    @Test
    public void theDetailsOfAPlaceWithTwoOutagesOpenAgainWhileTheirPagesLoad() {
        // Closes the details, shows the Ponsonby place set up with two outages and opens and
        // closes its details once, so the open below is a reopening.
        Screens.tap(activity, R.id.detail_close_2);
        Screens.show(main, "NZ-AKL-PONSONBY-12");
        Screens.tap(activity, R.id.main_bottom_panel);
        Screens.tap(activity, R.id.detail_close_1);
        // The pages' outages come only when the test lets them, after the pages have changed.
        TestScheduler pages = new TestScheduler();
        // Every computation scheduler asked for after this returns the test scheduler, so the
        // pages' outages wait until triggerActions runs them.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> pages);
        try {
            // The tap comes first so the pages have changed before their outages are delivered all
            // at once by triggerActions.
            TestSupport.failOnUncaught(() -> {
                Screens.tap(activity, R.id.main_bottom_panel);
                pages.triggerActions();
                Screens.run(activity, 500);
            });
        } finally {
            // Runs in finally so the scheduler handler is reset to the default even when the test
            // fails, and later tests get real schedulers.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.outage_1).getVisibility());
    }

    @Test
    public void anOutageOpenedByIdShowsItsDetailsOrThatItIsNotFound() {
        // An id passed to openPlace opens that outage directly; INC-1004 is resolved, so its
        // resolved marker is shown.
        main.openPlace("INC-1004");
        Screens.run(activity, 1000);
        assertEquals("Outage INC-1004", Screens.text(main, R.id.detail_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_resolved).getVisibility());

        // An id the server does not know brings up a dialog instead, whose title still names the
        // requested id.
        main.openPlace("INC-404");
        Screens.waitFor(activity, () -> TestSupport.top(activity) instanceof BaseDialogController);
        Screens.run(activity, 500);
        assertEquals("Outage INC-404", Screens.text(TestSupport.top(activity), R.id.dialog_title));
    }

    @Test
    public void notifyMeSubscribesThisDeviceToTheOutageAndBack() {
        // The installation id is the key under which the test server stores this device's
        // subscriptions.
        String uid = InstallationId.getInstallationId(activity);
        Screens.tap(activity, R.id.detail_notice_me);
        // Subscribing has two asynchronous effects, on the server and in the local preferences,
        // and each is waited for separately.
        Screens.waitFor(activity, () -> TestSupport.outageServer.subscriptions(uid).contains("INC-1001"));
        Screens.waitFor(activity, () -> App.getInstance().getPreferences().hasOutageNotification("INC-1001"));

        // A second tap on the same button undoes both the server subscription and the local flag.
        Screens.tap(activity, R.id.detail_notice_me);
        Screens.waitFor(activity, () -> !TestSupport.outageServer.subscriptions(uid).contains("INC-1001"));
        Screens.waitFor(activity, () -> !App.getInstance().getPreferences().hasOutageNotification("INC-1001"));
    }

    @Test
    public void withNotificationsOffNotifyMeOffersTheSettings() {
        // The shadow notification manager reports notifications as disabled, so notify me offers
        // the settings dialog instead of subscribing.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Screens.tap(activity, R.id.detail_notice_me);
        Screens.waitFor(activity, () -> TestSupport.top(activity) instanceof BaseDialogController);
        Screens.run(activity, 500);
        // The settings intent is started from the application context, so it is read from the
        // App's shadow rather than the activity's.
        Screens.tapDialog(activity, R.id.dialog_positive);
        Intent settings = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void shareSendsTheOutagesLink() {
        Screens.tap(activity, R.id.detail_share);
        // Share starts its send intent from the activity itself.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link must sit under the app's own outage address.
        assertTrue(link.startsWith("https://om.ralbevel.co.nz/outage?"));
        // The link carries the id where MainActivity looks for it.
        assertEquals("INC-1001", Uri.parse(link).getQueryParameter(activity.getString(R.string.share_url_prefix)));
    }
}
