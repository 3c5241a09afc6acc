/*
 * Splash screen that brings stored favourites up to the current preferences version before moving
 * on. migrateFavourites runs one numbered step at a time, and each successful step starts the
 * next. Step 2 registers bookmarks for favourites that want notifications; step 3 refreshes
 * favourites from place details and drops those not on the network. A failed step clears all
 * favourites and jumps to the target version. The paths end in openNextScreen, directly or after a
 * 250 ms timer, which replaces the splash with the main screen or, until the stored walkthrough
 * version matches, the welcome screen.
 */
package nz.co.ralbevel.outages.ui.splash;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.AppConstants;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.model.BookmarkAndFavourite;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.repository.GoogleMapsClient;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.welcome.WelcomeController;
import com.welveza.android.Logger;
import com.welveza.android.compound.CollectionUtils;
import com.bluelinelabs.conductor.RouterTransaction;

public final class SplashController extends BaseController {

    /**
     * Preference store that the migration reads and writes; taken at construction.
     */
    private final FavouritesStore settings;

    public SplashController() {
        settings = App.getInstance().getPreferences();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_splash;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        // Runs on each view bind, starting from the version currently stored.
        migrateFavourites(settings.getPrefsVersion(), AppConstants.PREFS_VERSION);
    }

    /**
     * Each handled step ends in migrateNextVersion, which calls this again with fromVersion + 1. For
     * example, with stored version 2 and target 4, step 2 runs, then step 3, then the else branch
     * writes 4. A version with no case navigates at once and leaves the stored version at
     * fromVersion.
     */
    private void migrateFavourites(int fromVersion, int toVersion) {
        final List<Favourite> favourites = settings.getFavourites();

        // With no favourites, or once the versions match, nothing is migrated and only the stored
        // version is brought to the target.
        if (!CollectionUtils.isEmpty(favourites) && fromVersion != toVersion) {
            final VectorClient client = App.getInstance().getApiClient();
            // Favourites are emitted on the io scheduler; each chain moves back to the main thread
            // before it touches settings.
            final Observable<Favourite> observable = Observable.fromIterable(favourites).subscribeOn(Schedulers.io());

            // Stores the step about to run, so an interrupted migration restarts from this step
            // the next time the splash view is bound.
            settings.setPrefsVersion(fromVersion);

            switch (fromVersion) {
                case 2:
                    // Schedule notifications where possible
                    final Observable<Favourite> toNotify = observable.filter(PendingNotifyFilter.instance);

                    // mergeDelayError lets every rename finish before an error is reported, and
                    // toList waits for all of them. One failed rename still fails the step and
                    // clears all favourites. If nothing needs notifying, the list is empty and the
                    // step moves straight on.
                    final Single<List<BookmarkAndFavourite>> scheduleNotify =
                            Observable.mergeDelayError(toNotify.map(new BookmarkRenamer(client))).toList();

                    disposables.add(scheduleNotify.observeOn(AndroidSchedulers.mainThread()).subscribe(
                            result -> {
                                for (BookmarkAndFavourite bookmarkAndFavourite : result) {
                                    new StringBuilder("Response=").append(bookmarkAndFavourite.getBookmark());
                                    Logger.info();
                                    final Favourite favourite = bookmarkAndFavourite.getFavourite();
                                    // Storing the returned id means PendingNotifyFilter will not
                                    // select this favourite again.
                                    favourite.setId(bookmarkAndFavourite.getBookmark().getId());
                                    settings.saveFavourite(favourite);
                                }
                                migrateNextVersion(fromVersion, toVersion);

                            }, new BookmarkStepFailureHandler(this, fromVersion, toVersion)));
                    break;
                case 3:
                    final GoogleMapsClient mapsClient = App.getInstance().getMapsClient();

                    // Unlike step 2, flatMap without delayed errors ends the step at the first
                    // failed lookup.
                    disposables.add(observable
                            .flatMap(new BookmarkFetcher(mapsClient))
                            .toList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> {
                                        for (PlaceDetail detail : list) {
                                            final Favourite favourite = detail.toFavourite();
                                            // The looked-up place keeps the stored name, bookmark
                                            // id and notify choice that step 2 brought up to date.
                                            final Favourite stored = settings.findFavourite(detail.placeId);
                                            favourite.setName(stored.getName());
                                            favourite.setId(stored.getId());
                                            favourite.setNotifyMe(stored.isNotifyMe());
                                            // Favourites whose place is not on the network are
                                            // removed from the store.
                                            if (favourite.isOnVectorNetwork) {
                                                settings.saveFavourite(favourite);
                                            } else {
                                                settings.deleteFavourite(favourite);
                                            }
                                        }

                                        migrateNextVersion(fromVersion, toVersion);
                                    },
                                    new PlaceStepFailureHandler(this, fromVersion, toVersion)
                            )
                    );
                    break;
                default:
                    scheduleNavigation();
            }
        } else {
            // Writes only when the value differs; for example, a store already at 4 with target 4
            // is left untouched.
            if (settings.getPrefsVersion() != toVersion) {
                settings.setPrefsVersion(toVersion);
            }
            scheduleNavigation();
        }
    }

    /**
     * Reached through the failure handlers, on the main thread because both chains observe on it.
     * Favourites are dropped rather than left partly migrated, and the target version is stored so
     * the steps are not tried again.
     */
    final void onMigrationFailed(final int fromVersion, final int toVersion) {
        Logger.errorDetail("Failed to migrate favourites from version %s", fromVersion);
        settings.clearFavourites();
        settings.setPrefsVersion(toVersion);
        openNextScreen();
    }

    private void migrateNextVersion(final int fromVersion, final int toVersion) {
        migrateFavourites(fromVersion + 1, toVersion);
    }

    final void openNextScreen() {
        final FavouritesStore settings = App.getInstance().getPreferences();
        final RouterTransaction transaction;
        // A missing walkthrough key reads as -1.
        final boolean beenHereBefore =
                settings.preferences.getInt("KEY_WALKTHROUGH_VERSION", -1) == AppConstants.WALKTHROUGH_VERSION;

        if (beenHereBefore) {
            transaction = RouterTransaction.with(new MainController())
                    .tag(MainController.class.getName());
        } else {
            transaction = RouterTransaction.with(new WelcomeController());
        }

        // Replacing the top controller takes the splash off the back stack, so back does not
        // return to it.
        getRouter().replaceTopController(transaction.pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler()));
    }

    private void scheduleNavigation() {
        // The timer emits once and completes; doOnComplete runs openNextScreen on the main thread
        // about 250 ms later.
        disposables.add(Observable.timer(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::openNextScreen)
                .subscribe());
    }

}
