/*
 * RxJava Consumer that ignores whatever value it receives and only calls Logger.error(), holding
 * the FavouriteController given to its constructor.
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

final class LogErrorConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;

    LogErrorConsumer(FavouriteController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        Logger.error();
    }
}
