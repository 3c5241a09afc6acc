/*
 * Robolectric tests of the splash upgrading stored favourites. Each test writes a JSON favourites
 * array and a version marker into default shared preferences, launches the app and waits for the
 * welcome screen. It then checks that the store is at version 4 and what the outage server holds.
 * From version 2 the notifying favourite is bookmarked on the server; with the version 3 flag only
 * the network lookup runs; an unknown place makes a step fail, which clears the favourites but
 * still moves on.
 */
package nz.co.ralbevel.outages.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.AppStartTest;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.welcome.WelcomeController;

/**
 * The splash brings favourites stored under prefs version 2 or 3 to the current version.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /**
     * Home has notify true and Cuba Street notify false; in both migrations only Home is kept.
     */
    private static final String HOME = "{\"placeId\":\"NZ-AKL-PONSONBY-12\",\"name\":\"Home\","
            + "\"address\":\"12 Ponsonby Road\",\"lat\":-36.8563,\"lng\":174.7462,\"notify\":true}";
    private static final String WELLINGTON = "{\"placeId\":\"NZ-WLG-CUBA-3\",\"name\":\"Work\","
            + "\"address\":\"3 Cuba Street\",\"lat\":-41.294,\"lng\":174.776,\"notify\":false}";

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * Stores the favourites, starts the app and waits until the splash has opened the walkthrough.
     */
    private static FavouritesStore migrate(SharedPreferences.Editor stored, String... favourites) {
        // commit writes synchronously, so the stored favourites are in place before the launch
        // reads them.
        stored.putString("KEY_FAVOURITES", "[" + String.join(",", favourites) + "]").commit();
        Activity activity = TestSupport.launch(null).get();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof WelcomeController);
        return App.getInstance().getPreferences();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fromVersionTwoNotifyingFavouritesGetTheirBookmarkAndOffNetworkOnesGo() throws Exception {
        // The uid under which the outage server keeps this install's bookmarks.
        String uid = AppStartTest.registeredUid();
        FavouritesStore store = migrate(preferences().edit().putInt("KEY_PREFS_VERSION", 2), HOME, WELLINGTON);

        assertEquals(4, store.getPrefsVersion());
        List<JsonObject> bookmarks = TestSupport.outageServer.bookmarks(uid);
        // Only Home gets a bookmark, and the kept favourite carries the id the server gave that
        // bookmark.
        assertEquals(1, bookmarks.size());
        assertEquals("Home", bookmarks.get(0).get("name").getAsString());

        List<Favourite> kept = store.getActiveFavourites();
        assertEquals(1, kept.size());
        Favourite home = kept.get(0);
        assertEquals("Home", home.getName());
        assertEquals(bookmarks.get(0).get("id").getAsString(), home.getId());
        assertTrue(home.isNotifyMe());
        assertTrue(home.isOnVectorNetwork);
    }

    @Test
    public void fromVersionThreeOnlyTheNetworkLookupRuns() throws Exception {
        String uid = AppStartTest.registeredUid();
        // Only the V3 flag is set, with no version number; no bookmarks are made, and the kept
        // favourite has no id.
        FavouritesStore store = migrate(preferences().edit().putBoolean("KEY_BOOKMARKS_MIGRATED_TO_V3", true),
                HOME, WELLINGTON);

        assertEquals(4, store.getPrefsVersion());
        assertTrue(TestSupport.outageServer.bookmarks(uid).isEmpty());
        assertEquals(1, store.getActiveFavourites().size());
        assertNull(store.getActiveFavourites().get(0).getId());
        assertTrue(store.getActiveFavourites().get(0).isOnVectorNetwork);
    }

    @Test
    public void aFailedStepClearsTheFavouritesAndOpensTheNextScreen() throws Exception {
        AppStartTest.registeredUid();
        // An unknown place id makes a migration step fail.
        String unknown = "{\"placeId\":\"NZ-UNKNOWN\",\"name\":\"Gone\",\"address\":\"1 Nowhere\",\"lat\":-36.9,\"lng\":174.7}";
        FavouritesStore store = migrate(preferences().edit().putInt("KEY_PREFS_VERSION", 3), HOME, unknown);

        assertEquals(4, store.getPrefsVersion());
        // The whole list is cleared and its key removed, yet the version still reaches 4 and the
        // welcome screen opens.
        assertTrue(store.getFavourites().isEmpty());
        assertEquals(null, preferences().getString("KEY_FAVOURITES", null));
    }
}
