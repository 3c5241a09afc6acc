/*
 * Tests the dialogs BaseController shows over the main screen. Before each test, static state is
 * reset and the main screen is launched afresh. A dialog is then provoked, either by tapping the
 * location button without the permission or by saving a favourite while notifications are blocked.
 * Each button's effect is checked through the last activity JobSteps.started finds and through
 * which controller is on top of the router afterwards.
 */
package nz.co.ralbevel.outages.ui.common;

import static nz.co.ralbevel.outages.ui.JobSteps.menu;
import static nz.co.ralbevel.outages.ui.JobSteps.search;
import static nz.co.ralbevel.outages.ui.JobSteps.started;
import static nz.co.ralbevel.outages.ui.JobSteps.tap;
import static nz.co.ralbevel.outages.ui.JobSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.favourite.FavouriteDialog;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * BaseController's location and notification dialogs, over the blurred screen, send the user
 * to the location settings or the app's settings page, or close.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseControllerTest {

    private Activity activity;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void launch() {
        // Clears static state left by earlier tests before each launch.
        TestSupport.resetStatics();
        activity = TestSupport.launchMain().getActivity();
    }

    /**
     * Taps the main screen's location button, which without the permission opens the dialog.
     */
    private void askForLocation() {
        activity.findViewById(R.id.main_current_location).performClick();
        // The dialog is a BaseDialogController pushed on the router. The idle lets it finish
        // opening before any tap.
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof BaseDialogController);
        TestSupport.idleFor(400);
    }

    @Test
    public void theLocationDialogOverTheBlurredMapOpensTheAppsSettingsPage() {
        askForLocation();
        assertEquals("Use your location?", ((TextView) view(activity, R.id.dialog_title)).getText().toString());
        ImageView background = view(activity, R.id.dialog_background);
        // The blurred background may not be set yet when the dialog appears, so the test waits for
        // its drawable.
        TestSupport.waitUntil(() -> background.getDrawable() != null);

        tap(activity, R.id.dialog_positive);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package data URI makes settings open on this app's own page.
        assertEquals("package:nz.co.ralbevel.outagemanager", settings.getDataString());
        // After the positive tap the dialog has closed, leaving the main screen on top.
        assertTrue(TestSupport.top(activity) instanceof MainController);
    }

    @Test
    public void withLocationOffItOpensTheLocationSwitchAndNoThanksOpensNothing() {
        // With location turned off in the secure settings, the same dialog sends the user to the
        // location switch instead of the app page.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        askForLocation();
        tap(activity, R.id.dialog_positive);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

        // Lets the previous dialog close and the click throttle pass before the dialog is asked
        // for again.
        TestSupport.idleFor(1000);
        askForLocation();
        tap(activity, R.id.dialog_negative);
        // Null means nothing other than permission requests was started after No thanks.
        assertNull(started());
        assertTrue(TestSupport.top(activity) instanceof MainController);
    }

    @Test
    public void theNotificationDialogOpensTheAppsSettingsPage() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow reports notifications as blocked, so saving with notify on has to ask for
        // them.
        shadowOf(notifications).setNotificationsEnabled(false);
        // Adds Ponsonby as a favourite through the menu, the search and the favourite dialog. The
        // positive button then saves it with notify on.
        menu(activity, R.id.menu_favourite);
        tap(activity, R.id.favourite_add);
        search(activity, "Ponsonby");
        ((RecyclerView) view(activity, R.id.search_adapter)).getChildAt(0).performClick();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof FavouriteDialog);
        tap(activity, R.id.dialog_positive);

        // Saving with notify on while the system blocks notifications asks for them.
        assertEquals("Turn on notifications?", ((TextView) view(activity, R.id.dialog_title)).getText().toString());
        assertNotNull(((ImageView) view(activity, R.id.dialog_background)).getDrawable());
        tap(activity, R.id.dialog_positive);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:nz.co.ralbevel.outagemanager", settings.getDataString());
    }
}
