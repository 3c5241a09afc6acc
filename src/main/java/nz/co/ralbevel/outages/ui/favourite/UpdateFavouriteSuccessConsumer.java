/*
 * RxJava success callback that expects a Bookmark. It copies the bookmark's id onto the Favourite
 * captured at construction, saves that Favourite in the controller's data store, then calls
 * onFavouriteUpdated.
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.Favourite;

final class UpdateFavouriteSuccessConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;
    private final Favourite favourite;

    UpdateFavouriteSuccessConsumer(FavouriteController controller, Favourite favourite) {
        this.controller = controller;
        this.favourite = favourite;
    }

    @Override
    public final void accept(Object obj) {
        Bookmark bookmark = (Bookmark) obj;
        Logger.info();
        // The id is set before saving, so the stored favourite carries the server's bookmark id.
        favourite.setId(bookmark.getId());
        controller.dataStore.saveFavourite(favourite);
        controller.onFavouriteUpdated();
    }
}
