/*
 * Stateless error consumer for device registration. Whatever the error, it only logs App's
 * write-failure warning.
 */
package nz.co.ralbevel.outages;

import io.reactivex.functions.Consumer;

final class DeviceIdErrorHandler implements Consumer {
  static final Consumer INSTANCE = new DeviceIdErrorHandler();

  private DeviceIdErrorHandler() { /* no instance */ }

  @Override public final void accept(Object t) {
    App.logDeviceIdError();
  }
}
