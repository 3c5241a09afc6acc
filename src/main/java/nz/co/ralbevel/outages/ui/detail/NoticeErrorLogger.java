/*
 * Rx consumer that ignores the value it receives and only issues a warning through the logger.
 */
package nz.co.ralbevel.outages.ui.detail;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class NoticeErrorLogger implements Consumer<Object> {

    private final DetailController controller;

    NoticeErrorLogger(DetailController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object object) {
        Logger.warn();
    }
}
