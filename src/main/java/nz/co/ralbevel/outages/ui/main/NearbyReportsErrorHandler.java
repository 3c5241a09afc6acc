/*
 * Error consumer for the nearby reports request; it only logs a fixed warning and never inspects
 * the error.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class NearbyReportsErrorHandler implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object error) {
    Logger.warnDetail("Unable to retrieve nearby reports");
  }

  NearbyReportsErrorHandler(MainController mainController) {
    this.mainController = mainController;
  }
}
