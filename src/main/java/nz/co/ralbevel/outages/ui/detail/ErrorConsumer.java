/*
 * Receives an error from an Rx stream, casts it to Throwable and then calls the logger's error
 * method with no arguments.
 */
package nz.co.ralbevel.outages.ui.detail;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer<Object> {

    private final DetailController controller;

    ErrorConsumer(DetailController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object o) {
        // A value that is not a Throwable fails this cast with ClassCastException.
        Throwable throwable = (Throwable) o;
        throwable.toString();
        Logger.error();
    }
}
