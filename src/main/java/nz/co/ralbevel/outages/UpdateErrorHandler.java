/*
 * Stateless error consumer for the push-token update. It ignores the error and calls
 * NotificationReceiver.onUpdateFailed.
 */
package nz.co.ralbevel.outages;

import io.reactivex.functions.Consumer;

final class UpdateErrorHandler implements Consumer {
  static final Consumer INSTANCE = new UpdateErrorHandler();

  private UpdateErrorHandler() { /* no instance */ }

  @Override public final void accept(Object t) {
    NotificationReceiver.onUpdateFailed();
  }
}
