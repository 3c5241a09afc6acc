/*
 * Robolectric tests of the main screen's bottom overview. Each test launches the main screen
 * against the test servers and shows a place by its id. It then reads the panel's description,
 * title and star, and checks the visibility of the arrow, star and report button. The star test
 * follows a save and a removal through a confirmation dialog, then checks both the local
 * favourites and the bookmarks that the outage server holds for this installation.
 */
package nz.co.ralbevel.outages.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * The overview of a place and saving it with the star, on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest {

    /**
     * Runs once for the class, so every test talks to the same running servers.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void reset() {
        // Runs before each test, because the servers and the App instance stay alive between the
        // tests of this class.
        Screens.reset();
    }

    /**
     * Returns VISIBLE, INVISIBLE or GONE for the view with this id. An id missing from the layout
     * gives a null view and fails with a NullPointerException.
     */
    private static int visibility(MainController main, int id) {
        return main.getView().findViewById(id).getVisibility();
    }

    @Test
    public void theOverviewTellsWhatIsAtAPlace() {
        // The place's description joins its counts with a comma and no space, one count for each
        // outage kind.
        MainController main = Screens.withSecondOutageAtPonsonby(TestSupport::launchMain);
        Screens.show(main, "NZ-AKL-PONSONBY-12");
        assertEquals("1 unplanned outage,1 planned outage", Screens.text(main, R.id.main_bottom_description));
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_arrow));

        // A place with a single outage shows that outage's kind rather than counts.
        Screens.show(main, "NZ-AKL-BROADWAY-5");
        assertEquals("Planned Electricity outage", Screens.text(main, R.id.main_bottom_description));

        Screens.show(main, "NZ-AKL-REMUERA-8");
        assertEquals("Outages reported nearby, not yet confirmed", Screens.text(main, R.id.main_bottom_description));
        // Unconfirmed nearby reports still leave both saving and reporting on offer.
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_star));
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_button));

        Screens.show(main, "NZ-WLG-CUBA-3");
        assertEquals("This address is not on our network.", Screens.text(main, R.id.main_bottom_description));
        // An address off the network hides the star and the report button alike, so it can be
        // neither saved nor reported.
        assertEquals(View.GONE, visibility(main, R.id.main_bottom_star));
        assertEquals(View.GONE, visibility(main, R.id.main_bottom_button));
        TestSupport.screenshot(main.getActivity(), "not-on-network");

        // A tap on the place's own marker hides the overview again.
        GoogleMap map = main.getMapController().googleMap;
        // The fake map's markers and marker listener are private fields read by reflection. Each
        // marker tagged with a Favourite is handed to the listener, as a tap would hand it.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
            if (marker.getTag() instanceof Favourite) {
                ReflectionHelpers.<GoogleMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(marker);
            }
        }
        // After the hide runs for a second, a translationY above zero means the panel has slid
        // down out of view.
        Screens.run(main.getActivity(), 1000);
        assertTrue(main.getView().findViewById(R.id.main_bottom_panel).getTranslationY() > 0);
    }

    @Test
    public void anOutageWhoseDetailsWereFetchedCountsOnce() {
        MainController main = TestSupport.launchMain();
        // The same outage's details are fetched twice, but the place must still count it once, so
        // the description names one outage and gives no counts.
        App.getInstance().getApiClient().getOutage("INC-1001", false).blockingGet();
        App.getInstance().getApiClient().getOutage("INC-1001", false).blockingGet();
        Screens.show(main, "NZ-AKL-PONSONBY-12");
        assertEquals("Unplanned Electricity outage", Screens.text(main, R.id.main_bottom_description));
    }

    @Test
    public void theStarSavesThePlaceWithNotificationsAndRemovesItAgain() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        Screens.show(main, "NZ-AKL-REMUERA-8");
        Screens.tap(activity, R.id.main_bottom_star);
        TestSupport.screenshot(activity, "save");
        Screens.tapDialog(activity, R.id.dialog_positive);
        // The bookmarks on the outage server are keyed by this installation id.
        String uid = InstallationId.getInstallationId(activity);
        // Saving completes asynchronously, so the test waits until the stored favourite has been
        // given an id before it counts the server's bookmarks.
        Screens.waitFor(activity, () -> App.getInstance().getPreferences().findFavourite("NZ-AKL-REMUERA-8").getId() != null);
        assertEquals(1, TestSupport.outageServer.bookmarks(uid).size());
        assertEquals("8 Remuera Road, Remuera, Auckland 1050, New Zealand", Screens.text(main, R.id.main_bottom_super_title));
        assertTrue(activity.findViewById(R.id.main_bottom_star).isSelected());

        // A second tap on the selected star asks to remove the place. Once this is confirmed, the
        // server's list empties, the star is deselected and no active favourite is left locally.
        Screens.tap(activity, R.id.main_bottom_star);
        Screens.tapDialog(activity, R.id.dialog_positive);
        Screens.waitFor(activity, () -> TestSupport.outageServer.bookmarks(uid).isEmpty());
        assertFalse(activity.findViewById(R.id.main_bottom_star).isSelected());
        assertTrue(App.getInstance().getPreferences().getActiveFavourites().isEmpty());
    }
}
