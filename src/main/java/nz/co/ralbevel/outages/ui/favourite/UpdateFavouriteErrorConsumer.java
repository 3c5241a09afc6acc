/*
 * RxJava error callback for a failed bookmark update: it casts the emitted value to Throwable,
 * builds a message string containing it, and then calls Logger.error().
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

final class UpdateFavouriteErrorConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;

    UpdateFavouriteErrorConsumer(FavouriteController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        new StringBuilder("Update bookmark failed, throwable=").append(throwable);
        Logger.error();
    }
}
