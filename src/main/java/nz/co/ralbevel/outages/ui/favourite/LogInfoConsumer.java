/*
 * RxJava Consumer that ignores whatever value it receives and only calls Logger.info(), holding
 * the FavouriteController given to its constructor.
 */
package nz.co.ralbevel.outages.ui.favourite;

import com.welveza.android.Logger;

final class LogInfoConsumer implements io.reactivex.functions.Consumer {
    private final FavouriteController controller;

    LogInfoConsumer(FavouriteController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        Logger.info();
    }
}
