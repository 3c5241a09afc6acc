/*
 * RxJava Consumer that ignores the emitted value. After Logger.info() it saves the Favourite
 * captured at construction to the controller's data store, then calls the controller's
 * onFavouriteUpdated, in that order.
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

import nz.co.ralbevel.outages.model.Favourite;

final class UpdateFavouriteRefreshConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;
    private final Favourite favourite;

    UpdateFavouriteRefreshConsumer(FavouriteController controller, Favourite favourite) {
        this.controller = controller;
        this.favourite = favourite;
    }

    @Override
    public final void accept(Object obj) {
        Logger.info();
        controller.dataStore.saveFavourite(favourite);
        controller.onFavouriteUpdated();
    }
}
