/*
 * Exercises the saved-locations screen through Robolectric against the test servers, with a fresh
 * main screen and the App's favourites store per test. Places are either seeded straight into the
 * store by saved, which also creates the server bookmark when notify is on, or added through the
 * search flow. The tests then drive rows and dialogs with clicks and taps and check three things
 * in step: the local store, the list rows and the bookmarks the outage server holds for this
 * installation. Waits on the server use waitUntil, while steps that must not reach the server use
 * a fixed idle before asserting absence.
 */
package nz.co.ralbevel.outages.ui.favourite;

import static nz.co.ralbevel.outages.ui.JobSteps.menu;
import static nz.co.ralbevel.outages.ui.JobSteps.search;
import static nz.co.ralbevel.outages.ui.JobSteps.tap;
import static nz.co.ralbevel.outages.ui.JobSteps.uid;
import static nz.co.ralbevel.outages.ui.JobSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.report.InvalidPostcodeDialogController;

/**
 * The saved-locations screen opened from the menu lists the places with their outage
 * status, adds one found by search, edits and removes them, and keeps the server's bookmarks in
 * step.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteControllerTest {

    /**
     * The same address string is expected again as the main screen's title when the saved place is
     * shown on the map.
     */
    private static final String BROADWAY = "5 Broadway, Newmarket, Auckland 1023, New Zealand";

    private MainController main;
    private Activity activity;
    /**
     * The App's preferences, read directly so tests can check what was stored without the UI.
     */
    private FavouritesStore store;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void launch() {
        // Static state is reset before each launch so favourites and bookmarks from one test do
        // not leak into the next.
        TestSupport.resetStatics();
        main = TestSupport.launchMain();
        activity = main.getActivity();
        store = App.getInstance().getPreferences();
    }

    /**
     * A saved place on Broadway, where the server has a planned outage; with notify on, the server
     * holds its bookmark.
     */
    private Favourite saved(String name, boolean notify) {
        // Each seeded favourite uses the Broadway place id, which the server has a planned outage
        // for, so the list shows a planned status.
        Favourite favourite = new Favourite("NZ-AKL-BROADWAY-5", name, BROADWAY, -36.8705f, 174.7795f, true);
        favourite.setNotifyMe(notify);
        if (notify) {
            // blockingGet waits for the server's reply, so the bookmark exists before the screen
            // opens and its id can be compared with the server's later.
            favourite.setId(App.getInstance().getApiClient().addBookmark(favourite).blockingGet().getId());
        }
        // Saved after the id is set so the stored favourite carries the server bookmark id.
        store.saveFavourite(favourite);
        return favourite;
    }

    /**
     * Tests keep at most one saved place, so child 0 of the list is the only row.
     */
    private View row() {
        return ((RecyclerView) view(activity, R.id.favourite_list)).getChildAt(0);
    }

    /**
     * Each bookmark is a JSON object whose id and name fields the tests compare with the store.
     */
    private List<JsonObject> bookmarks() {
        return TestSupport.outageServer.bookmarks(uid());
    }

    /**
     * Opens the edit dialog of the only row, sets name and notify, and saves.
     */
    private void edit(String name, boolean notify) {
        // The row's edit control opens the favourite dialog; 400 ms lets it open before its fields
        // are looked up.
        row().findViewById(R.id.favourite_edit).performClick();
        TestSupport.idleFor(400);
        ((EditText) view(activity, R.id.dialog_favourite_edit)).setText(name);
        ((android.widget.Checkable) view(activity, R.id.dialog_favourite_notify)).setChecked(notify);
        tap(activity, R.id.dialog_positive);
    }

    @Test
    public void theListShowsEachPlaceWithItsStatusAndATapShowsItOnTheMap() {
        saved("Work", false);
        menu(activity, R.id.menu_favourite);
        assertEquals("Work", ((TextView) row().findViewById(R.id.favourite_name)).getText().toString());
        assertEquals("Planned Electricity outage", ((TextView) row().findViewById(R.id.favourite_planned_status)).getText().toString());
        // A place with a planned outage hides the no-outage status.
        assertFalse(row().findViewById(R.id.favourite_no_outage_status).isShown());

        // Tapping a row returns to the main screen and shows the place in its bottom panel, using
        // the saved name as the super title.
        row().performClick();
        TestSupport.idleFor(600);
        assertTrue(TestSupport.top(activity) instanceof MainController);
        assertEquals("Work", ((TextView) activity.findViewById(R.id.main_bottom_super_title)).getText().toString());
        assertEquals(BROADWAY, ((TextView) activity.findViewById(R.id.main_bottom_title)).getText().toString());
        assertEquals("Planned Electricity outage", ((TextView) activity.findViewById(R.id.main_bottom_description)).getText().toString());
    }

    @Test
    public void aPlaceFoundOnTheNetworkIsSavedAndRegisteredWithTheServer() {
        menu(activity, R.id.menu_favourite);
        tap(activity, R.id.favourite_add);
        search(activity, "Ponsonby");
        ((RecyclerView) view(activity, R.id.search_adapter)).getChildAt(0).performClick();
        // Picking a result on the network opens the favourite dialog, where notify is on unless
        // unchecked.
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof FavouriteDialog);
        tap(activity, R.id.dialog_positive);

        // Notify is left on, so saving must create a bookmark; the extra 200 ms lets the server's
        // id reach the store before it is compared.
        TestSupport.waitUntil(() -> !bookmarks().isEmpty());
        TestSupport.idleFor(200);
        Favourite favourite = store.findFavourite("NZ-AKL-PONSONBY-12");
        assertTrue(favourite.isNotifyMe());
        assertEquals(bookmarks().get(0).get("id").getAsString(), favourite.getId());
        assertTrue(TestSupport.top(activity) instanceof FavouriteController);
        assertEquals(1, ((RecyclerView) view(activity, R.id.favourite_list)).getAdapter().getItemCount());
    }

    @Test
    public void offTheNetworkThePostcodeDialogShowsAndWithoutNotifyNoBookmarkIsMade() {
        menu(activity, R.id.menu_favourite);
        tap(activity, R.id.favourite_add);
        // A search off the network gives the postcode dialog instead, and closing it leaves the
        // store empty.
        search(activity, "Cuba");
        ((RecyclerView) view(activity, R.id.search_adapter)).getChildAt(0).performClick();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof InvalidPostcodeDialogController);
        tap(activity, R.id.dialog_close);
        assertTrue(store.getActiveFavourites().isEmpty());

        // Searching again works from the same screen after the postcode dialog closes.
        search(activity, "Ponsonby");
        ((RecyclerView) view(activity, R.id.search_adapter)).getChildAt(0).performClick();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof FavouriteDialog);
        ((android.widget.Checkable) view(activity, R.id.dialog_favourite_notify)).setChecked(false);
        tap(activity, R.id.dialog_positive);
        // Nothing should reach the server here, so a fixed idle gives any wrongly sent bookmark
        // time to arrive before checking there is none.
        TestSupport.idleFor(400);
        assertFalse(store.findFavourite("NZ-AKL-PONSONBY-12").isNotifyMe());
        assertTrue(bookmarks().isEmpty());
    }

    @Test
    public void renamingWithNotifyOnUpdatesTheServersBookmark() {
        Favourite favourite = saved("Work", true);
        menu(activity, R.id.menu_favourite);
        edit("Home", true);
        // The server's bookmark keeps its id while its name changes, so a rename with notify on
        // updates the bookmark in place.
        TestSupport.waitUntil(() -> bookmarks().get(0).get("name").getAsString().equals("Home"));
        assertEquals(favourite.getId(), bookmarks().get(0).get("id").getAsString());
        assertEquals("Home", ((TextView) row().findViewById(R.id.favourite_name)).getText().toString());
    }

    @Test
    public void notifyOffDeletesTheBookmarkOnAddsANewOneAndUnchangedOffStaysLocal() {
        Favourite favourite = saved("Work", true);
        String first = favourite.getId();
        menu(activity, R.id.menu_favourite);

        // Turning notify off deletes the bookmark while the place stays in the store.
        edit("Work", false);
        TestSupport.waitUntil(() -> bookmarks().isEmpty());
        assertEquals(1, store.getActiveFavourites().size());

        // Turning it back on makes a new bookmark whose id differs from the first, and the store
        // takes the new id.
        edit("Work", true);
        TestSupport.waitUntil(() -> bookmarks().size() == 1);
        TestSupport.idleFor(200);
        assertNotEquals(first, store.findFavourite(favourite.getPlaceId()).getId());
        assertEquals(bookmarks().get(0).get("id").getAsString(), store.findFavourite(favourite.getPlaceId()).getId());

        // With notify off again, renaming to Office stays local: after 400 ms the server still has
        // no bookmark but the store has the new name.
        edit("Work", false);
        TestSupport.waitUntil(() -> bookmarks().isEmpty());
        edit("Office", false);
        TestSupport.idleFor(400);
        assertTrue(bookmarks().isEmpty());
        assertEquals("Office", store.findFavourite(favourite.getPlaceId()).getName());
    }

    @Test
    public void anEditThatTurnsNotifyOffIsKeptAfterARestart() {
        saved("Work", true);
        menu(activity, R.id.menu_favourite);
        edit("Home", false);
        TestSupport.waitUntil(() -> bookmarks().isEmpty());
        // A restart builds the store again from what was saved.
        ReflectionHelpers.setField(App.getInstance(), "preferences", null);
        Favourite restarted = App.getInstance().getPreferences().findFavourite("NZ-AKL-BROADWAY-5");
        assertEquals("Home", restarted.getName());
        assertFalse(restarted.isNotifyMe());
    }

    @Test
    public void removeDeletesThePlaceAndItsBookmark() {
        saved("Work", true);
        menu(activity, R.id.menu_favourite);
        // Remove is reached from the edit dialog's negative button.
        row().findViewById(R.id.favourite_edit).performClick();
        TestSupport.idleFor(400);
        tap(activity, R.id.dialog_negative);
        assertTrue(TestSupport.top(activity) instanceof FavouriteRemoveDialog);
        // Closing the remove dialog goes back to the edit dialog.
        tap(activity, R.id.dialog_close);
        assertTrue(TestSupport.top(activity) instanceof FavouriteDialog);
        // Back in the edit dialog, the negative button opens the remove dialog again and the
        // positive button there confirms.
        tap(activity, R.id.dialog_negative);

        tap(activity, R.id.dialog_positive);
        // Removing deletes the server's bookmark, the stored place and the list row.
        TestSupport.waitUntil(() -> bookmarks().isEmpty());
        assertTrue(store.getActiveFavourites().isEmpty());
        assertEquals(0, ((RecyclerView) view(activity, R.id.favourite_list)).getAdapter().getItemCount());
    }
}
