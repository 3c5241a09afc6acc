package nz.co.ralbevel.outages.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.widget.AddressView;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * Steps the menu, saved-location, dialog and loading tests share: the views of the screen on top,
 * the menu, typing a search, the device's uid and the activities started.
 */
public final class JobSteps {

    private JobSteps() {
    }

    /**
     * The view with this id on the screen on top of the activity's router.
     */
    public static <T extends View> T view(Activity activity, int id) {
        return TestSupport.top(activity).getView().findViewById(id);
    }

    /**
     * Taps the view on the screen on top and lets the app run past the click throttle.
     */
    public static void tap(Activity activity, int id) {
        view(activity, id).performClick();
        TestSupport.idleFor(400);
    }

    /**
     * Opens the menu from the main screen and taps one of its items.
     */
    public static void menu(Activity activity, int item) {
        activity.findViewById(R.id.main_menu_icon).performClick();
        TestSupport.idleFor(600);
        activity.findViewById(item).performClick();
        TestSupport.idleFor(600);
    }

    /**
     * Types into the search screen on top and waits until the list shows the server's answers.
     */
    public static void search(Activity activity, String text) {
        ((EditText) view(activity, R.id.search_input)).setText(text);
        ViewGroup list = view(activity, R.id.search_adapter);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && ((AddressView) list.getChildAt(0)
                .findViewById(R.id.location_text)).getAddressString().contains(text));
    }

    /**
     * The uid the server keeps this device's bookmarks under, once the app has registered.
     */
    public static String uid() {
        TestSupport.waitUntil(() -> InstallationId.hasInstallationId(App.getInstance()));
        return InstallationId.getInstallationId(App.getInstance());
    }

    /**
     * The activity the app started last, leaving out the location permission requests that the map
     * makes whenever it starts location updates.
     */
    public static Intent started() {
        Intent intent = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                intent = next;
            }
        }
        return intent;
    }
}
