/*
 * Tests FavouritesStore through App's shared instance, then checks persistence by building a
 * second store over the default shared preferences and reading back what the first one wrote. One
 * test covers favourites: saving, the active list, lookup by id and deletion. The other covers the
 * personal and commercial details kept for the next report.
 */
package nz.co.ralbevel.outages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outages.model.Favourite;

@RunWith(RobolectricTestRunner.class)
public class FavouritesStoreTest {

    @Test
    public void savesListsAndDeletesFavourites() {
        FavouritesStore store = App.getInstance().getPreferences();
        // The two favourites differ in id, and both are built with the same final flag, so both
        // count as active.
        Favourite home = new Favourite("NZ-AKL-PONSONBY-12", "Home", "12 Ponsonby Road", -36.8567f, 174.7462f, true);
        Favourite work = new Favourite("NZ-AKL-BROADWAY-5", "Work", "5 Broadway", -36.8695f, 174.7797f, true);
        store.saveFavourite(home);
        store.saveFavourite(work);
        assertEquals(2, store.getActiveFavourites().size());
        // hasFavourite looks a favourite up by its id string.
        assertTrue(store.hasFavourite("NZ-AKL-BROADWAY-5"));

        // Deleting by object must remove the favourite both from the active list and from the id
        // lookup.
        store.deleteFavourite(work);
        assertEquals(1, store.getActiveFavourites().size());
        assertFalse(store.hasFavourite("NZ-AKL-BROADWAY-5"));

        // A new store reads what was saved; the deleted one is gone from storage.
        FavouritesStore reloaded = new FavouritesStore(
                PreferenceManager.getDefaultSharedPreferences(App.getInstance()));
        assertEquals(1, reloaded.getFavourites().size());
        // The entry that remains keeps its name through the write and the reload.
        assertEquals("Home", reloaded.getFavourites().get(0).getName());
    }

    @Test
    public void keepsReportDetailsForTheNextReport() {
        FavouritesStore store = App.getInstance().getPreferences();
        // Seven values are saved in two calls, and every one is distinct, so a loader that read
        // another field's key would fail its own check.
        store.saveUserDetails("Ana", "Smith", "ana@example.com", "021 555 0101");
        store.saveCommercialDetails("Shed 5", "Bob", "09 555 0102");

        FavouritesStore reloaded = new FavouritesStore(
                PreferenceManager.getDefaultSharedPreferences(App.getInstance()));
        assertEquals("Ana", reloaded.loadFirstName());
        assertEquals("Smith", reloaded.loadLastName());
        assertEquals("ana@example.com", reloaded.loadEmail());
        assertEquals("021 555 0101", reloaded.loadPhoneNumber());
        assertEquals("Shed 5", reloaded.loadBuildingName());
        assertEquals("Bob", reloaded.loadSitePerson());
        assertEquals("09 555 0102", reloaded.loadSiteNumber());
    }
}
