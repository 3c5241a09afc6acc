/*
 * Shared no-op Consumer, reached through INSTANCE, for subscriptions whose results need no
 * handling at all.
 */
package nz.co.ralbevel.outages.ui.main;

import io.reactivex.functions.Consumer;

final class IgnoreResultConsumer implements Consumer {
  static final Consumer INSTANCE = new IgnoreResultConsumer();

  private IgnoreResultConsumer() {
  }

  @Override
  public void accept(Object result) {
    // The result is ignored.
  }
}
