/*
 * Robolectric tests of the address search opened from the main search bar, run with native
 * graphics so a screenshot can be taken. Each test starts from a new main screen with the search
 * controller on top. The type helper sets the query, runs the app for 1500 ms and returns the
 * adapter's items. showsOverviewOf waits for the main screen to return with a selected place, then
 * checks its bottom title.
 */
package nz.co.ralbevel.outages.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.Prediction;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * Address search from the main search bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Both fields are set anew before each test by openSearch.
     */
    private MainController main;
    private Activity activity;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void openSearch() {
        Screens.reset();
        main = TestSupport.launchMain();
        activity = main.getActivity();
        Screens.tap(activity, R.id.main_search_bar);
        assertTrue(TestSupport.top(activity) instanceof SearchController);
    }

    private List<Prediction> type(String text) {
        ((EditText) activity.findViewById(R.id.search_input)).setText(text);
        Screens.run(activity, 1500);
        // Reads the adapter's private items field by reflection, so the result does not depend on
        // which rows have been laid out.
        return ReflectionHelpers.getField(((RecyclerView) activity.findViewById(R.id.search_adapter)).getAdapter(), "items");
    }

    private void showsOverviewOf(String address) {
        Screens.waitFor(activity, () -> TestSupport.top(activity) == main && main.selectedPlace != null);
        Screens.run(activity, 1000);
        assertEquals(address, Screens.text(main, R.id.main_bottom_title));
    }

    @Test
    public void typingListsNumberedAddressesAndAPickShowsItsOverview() {
        // A saved favourite whose place id matches a prediction must make that prediction, and
        // only that one, report isFavourite.
        Favourite saved = new Favourite("NZ-AKL-VICTORIA-30", "Office", "30 Victoria Street West, Auckland Central, Auckland 1010, New Zealand", -36.8451f, 174.7601f, true);
        App.getInstance().getPreferences().saveFavourite(saved);
        List<Prediction> found = type("Victoria");
        assertTrue(found.size() >= 2);
        for (Prediction prediction : found) {
            // Comparing two booleans checks both directions: the matching prediction is flagged
            // and every other one is not.
            assertEquals(prediction.placeId.equals("NZ-AKL-VICTORIA-30"), prediction.isFavourite());
        }
        TestSupport.screenshot(activity, "search");

        RecyclerView list = activity.findViewById(R.id.search_adapter);
        // Measures and lays out the list at 320 by 400 by hand so child views exist to tap; the
        // tap relies on the child index equalling the prediction's index in the items.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        Screens.tap(list.getChildAt(found.indexOf(found.stream().filter(p -> p.placeId.equals("NZ-AKL-DEVONPORT-7")).findFirst().get())), 0);
        showsOverviewOf("7 Victoria Road, Devonport, Auckland 0624, New Zealand");
    }

    @Test
    public void addressesWithoutANumberShowTheSearchPrompt() {
        // A street name without a number gives no predictions, and the prompt is shown instead.
        assertTrue(type("Queen Street").isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_error_prompt).getVisibility());
    }

    @Test
    public void offlineTheSearchShowsItsBanner() {
        // With the app offline, typing must bring up the loading banner reading No internet
        // connection.
        TestSupport.setOnline(false);
        type("Ponsonby");
        View banner = TestSupport.top(activity).getView().findViewById(R.id.loading_root);
        Screens.waitFor(activity, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", Screens.text(TestSupport.top(activity), R.id.loading_text));
    }

    @Test
    public void theLocationIconFillsInTheCurrentAddress() {
        // Permission and a last known GPS location are set before the tap so the icon can use
        // them; on success the overview shows and no banner is left.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-36.8705);
        here.setLongitude(174.7795);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Screens.tap(activity, R.id.search_current_location);
        showsOverviewOf("5 Broadway, Newmarket, Auckland 1023, New Zealand");
        assertFalse(Screens.bannerShown(activity));
    }
}
