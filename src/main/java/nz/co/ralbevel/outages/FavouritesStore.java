/*
 * Keeps the user's saved places, list filters, preference version and report contact details in
 * SharedPreferences. Favourites are read once in the constructor from a Gson JSON list into an
 * in-memory list, dropping any entry marked deleted. Saving and deleting a favourite then rewrite
 * the whole list as JSON through persistFavourites. Deletion is soft: an entry is flagged and
 * stays in memory until the next load, so readers use findFavourite or getActiveFavourites to skip
 * it. The other settings are read and written straight against the preferences, with nothing
 * cached.
 */
package nz.co.ralbevel.outages;

import android.content.SharedPreferences;

import com.welveza.android.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.ralbevel.outages.model.Favourite;

public final class FavouritesStore {

    private static final String KEY_FAVOURITES = "KEY_FAVOURITES";
    /**
     * Joined with a place id by hasOutageNotification to give one boolean key per place; nothing
     * in this class writes those keys.
     */
    private static final String KEY_OUTAGE_NOTIFICATION_PREFIX = "KEY_OUTAGE_NOTIFICATION_PREFIX_";
    private static final String TAG = FavouritesStore.class.getSimpleName();
    private static final String KEY_PREFS_VERSION = "KEY_PREFS_VERSION";
    private static final String KEY_FILTER="KEY_FILTER";
    private static final String KEY_LOCATION_DENIED="KEY_LOCATION_DENIED";
    private static final String KEY_BOOKMARKS_MIGRATED_TO_V3 = "KEY_BOOKMARKS_MIGRATED_TO_V3";
    private static final String KEY_FIRST_NAME = "KEY_FIRST_NAME";
    private static final String KEY_LAST_NAME = "KEY_LAST_NAME";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final String KEY_BUILDING_NAME = "KEY_BUILDING_NAME";
    private static final String KEY_SITE_PERSON = "KEY_SITE_PERSON";
    private static final String KEY_SITE_NUMBER = "KEY_SITE_NUMBER";

    /**
     * With no stored set, all three filter names count as enabled, and that default is a new
     * HashSet built on each call.
     */
    public Set<String> getFilters() {
        return preferences.getStringSet(KEY_FILTER,
                new HashSet<String>(Arrays.asList("Unplanned","Planned current","Reported")));
    }
    /**
     * The match is exact and case-sensitive, so "planned current" would not match the default
     * "Planned current".
     */
    public boolean isFilterEnabled(String filter) {
        return getFilters().contains(filter);
    }
    public void setLocationDenied(boolean denied){
        preferences.edit().putBoolean(KEY_LOCATION_DENIED,denied).apply();
    }
    /**
     * Any version of 3 or above also sets the migration flag, so getPrefsVersion can still infer 3
     * if the version key is absent. The flag and the version are written by two separate apply()
     * calls.
     */
    public void setPrefsVersion(int version) {
        if (version >= 3) {
            preferences.edit().putBoolean(KEY_BOOKMARKS_MIGRATED_TO_V3, true).apply();
        }

        preferences.edit().putInt(KEY_PREFS_VERSION, version).apply();
    }

    /**
     * A stored version wins. Without one, the default is 3 when the V3 migration flag is set and 2
     * otherwise; e.g. after setPrefsVersion(4) this returns 4, and on a fresh install it returns
     * 2.
     */
    public int getPrefsVersion() {
        return preferences.getInt(KEY_PREFS_VERSION,
                preferences.getBoolean(KEY_BOOKMARKS_MIGRATED_TO_V3, false) ? 3 : 2);
    }

    private final Gson gson = new Gson();
    public final SharedPreferences preferences;
    /**
     * In-memory favourites, soft-deleted ones included until the next construction; guarded by the
     * synchronized methods.
     */
    private final List<Favourite> favourites;

    /**
     * Package-private; the JSON is read only here. When any entry was dropped as deleted, the
     * trimmed list is written back so storage matches memory. With no stored key the list starts
     * empty.
     */
    FavouritesStore(SharedPreferences preferences) {
        this.preferences = preferences;

        String favouritesJson = preferences.getString(KEY_FAVOURITES, null);
        favourites = new ArrayList<>();
        if (favouritesJson != null) {
            // The anonymous TypeToken keeps the generic List<Favourite> type, so Gson builds
            // Favourite objects rather than maps.
            List<Favourite> storedFavourites = gson.fromJson(favouritesJson, new TypeToken<List<Favourite>>(){}.getType());
            boolean persistFavourites = false;

            for (Favourite favourite : storedFavourites) {
                if (favourite.isDeleted()) {
                    persistFavourites = true; // deleted favourites are dropped, so persist after loading
                    continue;
                }
                favourites.add(favourite);
            }

            if (persistFavourites) {
                Logger.info();
                persistFavourites();
            }
        }
    }

    /**
     * Finds an existing entry through indexOf (Favourite.equals) and replaces it in place, keeping
     * its position, or appends a new one; either way the whole list is persisted.
     */
    public synchronized void saveFavourite(Favourite favourite) {
        int index = favourites.indexOf(favourite);
        if (index != -1) {
            favourites.set(index, favourite);
        }
        else {
            favourites.add(favourite);
        }
        persistFavourites();
    }

    /**
     * A linear scan that returns the first non-deleted favourite with a matching place id, or null
     * when there is none.
     */
    public synchronized Favourite findFavourite(String placeId) {
        Favourite favourite = null;
        for (Favourite fav : favourites) {
            // we want to return the correct favourite so we check for deletion in here
            if (fav.getPlaceId().equals(placeId) && !fav.isDeleted()) {
                favourite = fav;
                break;
            }
        }
        return favourite;
    }

    /**
     * Returns the internal list itself, deleted entries included; changes made through it are not
     * persisted until the next save or delete.
     */
    public synchronized List<Favourite> getFavourites() {
        return favourites;
    }

    /**
     * Builds a new list, so the caller may change it without affecting the store.
     */
    public synchronized List<Favourite> getActiveFavourites() {
        List<Favourite> activeFavourites = new ArrayList<>();
        for (Favourite fav : favourites) {
            if (!fav.isDeleted()) {
                activeFavourites.add(fav);
            }
        }
        return activeFavourites;
    }

    public synchronized boolean hasFavourite(String placeId) {
        return findFavourite(placeId) != null;
    }

    /**
     * Looks the favourite up by equality and only logs when it is absent. Otherwise both the given
     * object and the stored element are flagged, since they may be different instances. The
     * flagged list is persisted, so the constructor drops the entry on the next load.
     */
    public synchronized void deleteFavourite(Favourite favourite) {
        int index = favourites.indexOf(favourite);
        if (index == -1) {
            new StringBuilder("Cannot find favourite with id=").append(favourite.getPlaceId());
            Logger.error();
        }
        else {
            favourite.setDeleted(true);
            Favourite fav = favourites.get(index);
            fav.setDeleted(true);
            persistFavourites();
        }
    }

    /**
     * Removes the stored key and empties memory, so the next construction starts with no
     * favourites.
     */
    public synchronized void clearFavourites() {
        preferences.edit().remove(KEY_FAVOURITES).apply();
        favourites.clear();
    }

    /**
     * Returns false for any place whose key was never written.
     */
    public boolean hasOutageNotification(String placeId) {
        return preferences.getBoolean(KEY_OUTAGE_NOTIFICATION_PREFIX + placeId, false);
    }

    /**
     * Keeps the reporter's details for the next report.
     */
    public void saveUserDetails(String firstName, String lastName, String email, String phoneNumber) {
        // All four values share one editor and one apply(), so they are written together; per
        // SharedPreferences.Editor, a null value removes that key.
        preferences.edit()
                .putString(KEY_FIRST_NAME, firstName)
                .putString(KEY_LAST_NAME, lastName)
                .putString(KEY_EMAIL, email)
                .putString(KEY_PHONE_NUMBER, phoneNumber)
                .apply();
    }

    /**
     * Keeps the commercial site's details for the next report.
     */
    public void saveCommercialDetails(String buildingName, String sitePerson, String siteNumber) {
        // The three site fields are committed in a single apply().
        preferences.edit()
                .putString(KEY_BUILDING_NAME, buildingName)
                .putString(KEY_SITE_PERSON, sitePerson)
                .putString(KEY_SITE_NUMBER, siteNumber)
                .apply();
    }

    /**
     * Each load method returns null until the matching save method has run.
     */
    public String loadFirstName() {
        return preferences.getString(KEY_FIRST_NAME, null);
    }

    public String loadLastName() {
        return preferences.getString(KEY_LAST_NAME, null);
    }

    public String loadEmail() {
        return preferences.getString(KEY_EMAIL, null);
    }

    public String loadPhoneNumber() {
        return preferences.getString(KEY_PHONE_NUMBER, null);
    }

    public String loadBuildingName() {
        return preferences.getString(KEY_BUILDING_NAME, null);
    }

    public String loadSitePerson() {
        return preferences.getString(KEY_SITE_PERSON, null);
    }

    public String loadSiteNumber() {
        return preferences.getString(KEY_SITE_NUMBER, null);
    }

    /**
     * Serialises the full list, soft-deleted entries included, and replaces the stored JSON
     * asynchronously via apply(); each caller holds the instance lock.
     */
    private void persistFavourites() {
        preferences.edit()
                .putString(KEY_FAVOURITES, gson.toJson(favourites))
                .apply();
    }
}
