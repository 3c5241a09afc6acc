/*
 * Stateless success consumer for the push-token update. It ignores the value and calls
 * NotificationReceiver.onUpdateSucceeded.
 */
package nz.co.ralbevel.outages;

import io.reactivex.functions.Consumer;

final class UpdateSuccessHandler implements Consumer {
  static final Consumer INSTANCE = new UpdateSuccessHandler();

  private UpdateSuccessHandler() { /* no instance */ }

  @Override public final void accept(Object t) {
    NotificationReceiver.onUpdateSucceeded();
  }
}
