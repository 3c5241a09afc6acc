/*
 * RxJava error callback for a failed bookmark delete: it casts the emitted value to Throwable,
 * builds a message string containing it, and then calls Logger.error().
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

final class DeleteFavouriteErrorConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;

    DeleteFavouriteErrorConsumer(FavouriteController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        new StringBuilder("Delete bookmark failed, throwable=").append(throwable);
        Logger.error();
    }
}
