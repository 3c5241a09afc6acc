/*
 * Screen that lists saved locations and drives adding, editing and removing them. The adapter's
 * subjects send edits to a FavouriteDialog and row taps to closeAndSelect. Dialog results come
 * back through the DialogListener callbacks, which tell dialogs apart by comparing them with the
 * instances held in fields. Locations with notifications on are also kept as server bookmarks, so
 * saves and removals call the API client as well as the local store, and the changed flag makes
 * the main screen refresh when this screen closes.
 */
package nz.co.ralbevel.outages.ui.favourite;

import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.repository.SuccessValidator;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.BaseDialogController;
import nz.co.ralbevel.outages.ui.common.DialogListener;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.map.MapController;
import nz.co.ralbevel.outages.ui.search.SearchController;
import nz.co.ralbevel.outages.util.InstallationId;

public class FavouriteController extends BaseController implements DialogListener {

    /**
     * The local favourites store; it is set in onViewBound and read by every save, delete and
     * refresh.
     */
    FavouritesStore dataStore;
    private FavouriteAdapter adapter;
    private FavouriteDialog editDialog;
    private FavouriteDialog saveDialog;
    private FavouriteRemoveDialog removeDialog;
    private BaseDialogController notificationDialog;

    /**
     * Set by any save, edit or delete; closeAndSelect reads it to decide whether the main screen
     * must refresh.
     */
    private boolean changed = false;
    /**
     * The favourite being edited or removed, shared by the edit dialog, the remove dialog and the
     * reopen in onDialogHidden.
     */
    private Favourite selectedFavourite;
    /**
     * The notify setting before the edit, compared on confirm to detect a toggle.
     */
    private boolean wasNotifyMe;

    @BindView(R.id.favourite_list) RecyclerView favouriteList;

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_favourite;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        // Nothing is set up when getResources() returns null.
        if (getResources() != null) {
            dataStore = App.getInstance().getPreferences();
            favouriteList.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new FavouriteAdapter(getResources());
            adapter.setFavourites(dataStore.getActiveFavourites());
            favouriteList.setAdapter(adapter);

            adapter.editSubject.subscribe(favourite -> {
                selectedFavourite = favourite;
                // A new dialog is built for each edit, so the identity check in onDialogConfirmed
                // matches the one now showing.
                editDialog = FavouriteDialog.newInstance(selectedFavourite, false);
                // Recorded before the dialog shows so onDialogConfirmed can tell whether the
                // switch was changed.
                wasNotifyMe = selectedFavourite.isNotifyMe();
                showDialog(editDialog);
            });

            // A row tap closes this screen and shows that favourite on the main screen.
            adapter.clickSubject.subscribe(this::closeAndSelect);
        }
    }

    @Override
    protected final String getScreenName() {
        return "Saved locations";
    }

    @OnClick void onBackClick() {
        closeAndSelect(null);
    }

    @OnClick void onAddClick() {
        // Pushes the search screen with a horizontal slide for both push and pop.
        getRouter().pushController(RouterTransaction.with(SearchController.newInstance(2)).pushChangeHandler(new HorizontalChangeHandler(false)).popChangeHandler(new HorizontalChangeHandler(false)));
    }

    /**
     * Opens the save form of the dialog, which has no Remove button and starts with notifications
     * on; its confirm returns through onDialogConfirmed.
     */
    public final void showSaveDialog(Favourite favourite) {
        saveDialog = FavouriteDialog.newInstance(favourite, true);
        showDialog(saveDialog);
    }

    @Override
    public final void onDialogConfirmed(BaseDialogController dialog) {
        // Dialogs are matched by identity against the fields, so only the latest instance of each
        // kind is recognised.
        if (dialog == editDialog) {
            Favourite favourite = editDialog.getFavourite();
            // If notify was toggled on, saveFavourite registers a bookmark. If toggled off, the
            // server bookmark is deleted without the local removal, then the local copy is saved
            // with notify off.
            if (favourite.isNotifyMe() != wasNotifyMe) {
                if (favourite.isNotifyMe()) {
                    saveFavourite(favourite);
                } else {
                    deleteFavourite(favourite, true);
                    dataStore.saveFavourite(favourite);
                }
            } else {
                // Unchanged and on: the bookmark is updated on the server with the short name and
                // the coordinates as strings, and the refresh consumer handles success.
                if (favourite.isNotifyMe()) {
                    VectorClient client = App.getInstance().getApiClient();
                    String installationId = InstallationId.getInstallationId(App.getInstance());
                    LatLng latLng = favourite.getLatLng();
                    // The request runs on the client's scheduler, SuccessValidator maps the
                    // response, and the results are handled on the main thread.
                    disposables.add(client.service
                            .updateBookmark(installationId, favourite.getId(),
                                    new Bookmark(favourite.getShortDisplayName(), String.valueOf(latLng.latitude),
                                            String.valueOf(latLng.longitude)))
                            .subscribeOn(client.scheduler)
                            .map(SuccessValidator.INSTANCE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new UpdateFavouriteRefreshConsumer(this, favourite),
                                    new UpdateFavouriteErrorConsumer(this)));
                } else {
                    // Unchanged and off: the favourite is saved locally only.
                    dataStore.saveFavourite(favourite);
                    refreshList();
                }
            }
            // Set as soon as the edit is confirmed, before any server request completes.
            changed = true;
        } else if (dialog == saveDialog) {
            saveFavourite(saveDialog.getFavourite());
        } else if (dialog == removeDialog) {
            // Confirming removal deletes the server bookmark when there is an id, plus the local
            // entry and its marker.
            deleteFavourite(selectedFavourite, false);
        } else if (dialog == notificationDialog) {
            // Confirming the notification prompt opens the app's system settings.
            App.getInstance().openAppSettings();
        }
    }

    @Override
    public final void onDialogDeclined(BaseDialogController dialog) {
        // The edit dialog's negative button is Remove, so declining it opens the remove
        // confirmation for the edited favourite.
        if (dialog == editDialog) {
            selectedFavourite = editDialog.getFavourite();
            removeDialog = FavouriteRemoveDialog.newInstance(selectedFavourite);
            showDialog(removeDialog);
        }
    }

    @Override
    public final void onDialogHidden(BaseDialogController dialog) {
        // Whenever the remove dialog is hidden, a new edit dialog for the same favourite is built
        // and shown.
        if (dialog == removeDialog) {
            editDialog = FavouriteDialog.newInstance(selectedFavourite, false);
            showDialog(editDialog);
        }
    }

    final void onFavouriteUpdated() {
        refreshList();
        changed = true;
    }

    /**
     * Reloads the active favourites from the store and redraws the list.
     */
    final void refreshList() {
        adapter.setFavourites(dataStore.getActiveFavourites());
        adapter.notifyDataSetChanged();
    }

    /**
     * Pops this screen first, then finds the main controller by its class-name tag; a null
     * favourite, as from the back button, only closes.
     */
    final void closeAndSelect(Favourite selectedFavourite) {
        getRouter().popCurrentController();
        MainController mainController = (MainController) getRouter().getControllerWithTag(MainController.class.getName());
        if (mainController != null) {
            if (selectedFavourite != null) {
                // Shows the favourite 300 ms later on the current thread's looper, after the pop
                // has started.
                new Handler().postDelayed(() -> mainController.showFavourite(selectedFavourite), 300);
            }
            // Markers and, if a place is selected, the overview are refreshed only when something
            // changed.
            if (changed) {
                MapController mapController = mainController.getMapController();
                if (mapController != null) {
                    mapController.refreshMarkers();
                }
                if (mainController.selectedPlace != null) {
                    mainController.refreshOverview();
                }
            }
        }
    }

    private void saveFavourite(Favourite favourite) {
        // With notify on, the bookmark is added on the server and the success consumer takes over;
        // with notify off, it is stored locally only.
        if (favourite.isNotifyMe()) {
            disposables.add(App.getInstance().getApiClient().addBookmark(favourite)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpdateFavouriteSuccessConsumer(this, favourite),
                            new LogErrorConsumer(this)));

            // If system notifications are off for the app, a prompt is shown and kept in a field
            // so its confirm can open settings.
            if (!NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()) {
                notificationDialog = showNotificationDialog();
            }

        } else {
            dataStore.saveFavourite(favourite);
            refreshList();
        }
        changed = true;
    }

    /**
     * canceledChange true removes only the server bookmark and keeps the local favourite, as when
     * notify is switched off during an edit.
     */
    private void deleteFavourite(Favourite favourite, boolean canceledChange) {

        // Only favourites with an id have a server bookmark to delete.
        if (favourite.getId() != null) {

            App.getInstance().getApiClient().deleteBookmark(favourite)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogInfoConsumer(this), new DeleteFavouriteErrorConsumer(this));
        }

        if (!canceledChange) {
            dataStore.deleteFavourite(favourite);
            favourite.removeMarker();
            changed = true;
            refreshList();
        }
    }
}
