package nz.co.ralbevel.outages.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.observers.TestObserver;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.ui.Screens;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * J19 the overview of a place and J20 saving it with the star, on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void reset() {
        Screens.reset();
    }

    /**
     * Shows a place as the search and the location button do.
     */
    private static void show(MainController main, String placeId) {
        TestObserver<PlaceDetail> place = App.getInstance().getServiceCache().fetchPlaceDetails(placeId).test();
        Screens.waitFor(main.getActivity(), () -> place.valueCount() > 0);
        main.addFavourite(place.values().get(0));
        Screens.run(main.getActivity(), 1000);
    }

    private static int visibility(MainController main, int id) {
        return main.getView().findViewById(id).getVisibility();
    }

    @Test
    public void theOverviewTellsWhatIsAtAPlace() {
        // A planned outage over Ponsonby as well as the unplanned one there.
        List<JsonObject> served = ReflectionHelpers.getField(TestSupport.outageServer, "outages");
        JsonObject planned = served.get(1).deepCopy();
        planned.addProperty("incident_id", "INC-1099");
        planned.addProperty("area_type", "Circle");
        planned.add("feeders", new com.google.gson.JsonArray());
        planned.addProperty("map_radius", 300);
        planned.addProperty("latitude", -36.8563);
        planned.addProperty("longitude", 174.7462);
        served.add(planned);
        MainController main;
        try {
            main = TestSupport.launchMain();
        } finally {
            served.remove(planned);
        }
        show(main, "NZ-AKL-PONSONBY-12");
        assertEquals("1 unplanned outage,1 planned outage", Screens.text(main, R.id.main_bottom_description));
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_arrow));

        show(main, "NZ-AKL-BROADWAY-5");
        assertEquals("Planned Electricity outage", Screens.text(main, R.id.main_bottom_description));

        show(main, "NZ-AKL-REMUERA-8");
        assertEquals("Outages reported nearby, not yet confirmed", Screens.text(main, R.id.main_bottom_description));
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_star));
        assertEquals(View.VISIBLE, visibility(main, R.id.main_bottom_button));

        show(main, "NZ-WLG-CUBA-3");
        assertEquals("This address is not on our network.", Screens.text(main, R.id.main_bottom_description));
        assertEquals(View.GONE, visibility(main, R.id.main_bottom_star));
        assertEquals(View.GONE, visibility(main, R.id.main_bottom_button));
        TestSupport.screenshot(main.getActivity(), "j19-not-on-network");

        // A tap on the place's own marker hides the overview again.
        GoogleMap map = main.getMapController().googleMap;
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
            if (marker.getTag() instanceof Favourite) {
                ReflectionHelpers.<GoogleMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(marker);
            }
        }
        Screens.run(main.getActivity(), 1000);
        assertTrue(main.getView().findViewById(R.id.main_bottom_panel).getTranslationY() > 0);
    }

    @Test
    public void theStarSavesThePlaceWithNotificationsAndRemovesItAgain() {
        MainController main = TestSupport.launchMain();
        Activity activity = main.getActivity();
        show(main, "NZ-AKL-REMUERA-8");
        Screens.tap(activity, R.id.main_bottom_star);
        TestSupport.screenshot(activity, "j20-save");
        Screens.tapDialog(activity, R.id.dialog_positive);
        String uid = InstallationId.getInstallationId(activity);
        Screens.waitFor(activity, () -> App.getInstance().getPreferences().findFavourite("NZ-AKL-REMUERA-8").getId() != null);
        assertEquals(1, TestSupport.outageServer.bookmarks(uid).size());
        assertEquals("8 Remuera Road, Remuera, Auckland 1050, New Zealand", Screens.text(main, R.id.main_bottom_super_title));
        assertTrue(activity.findViewById(R.id.main_bottom_star).isSelected());

        Screens.tap(activity, R.id.main_bottom_star);
        Screens.tapDialog(activity, R.id.dialog_positive);
        Screens.waitFor(activity, () -> TestSupport.outageServer.bookmarks(uid).isEmpty());
        assertFalse(activity.findViewById(R.id.main_bottom_star).isSelected());
        assertTrue(App.getInstance().getPreferences().getActiveFavourites().isEmpty());
    }
}
