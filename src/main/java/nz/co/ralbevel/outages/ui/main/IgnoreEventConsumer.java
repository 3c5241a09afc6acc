/*
 * Shared no-op Consumer, used through INSTANCE, for subscriptions whose emitted events need no
 * handling.
 */
package nz.co.ralbevel.outages.ui.main;

import io.reactivex.functions.Consumer;

final class IgnoreEventConsumer implements Consumer {
  static final Consumer INSTANCE = new IgnoreEventConsumer();

  private IgnoreEventConsumer() {
  }

  @Override
  public void accept(Object event) {
    // The event is ignored.
  }
}
