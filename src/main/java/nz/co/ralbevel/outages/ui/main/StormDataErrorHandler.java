/*
 * Error path of the main screen's storm data request: after calling the logger it pushes the
 * report disclaimer screen for the main controller's selected place, so reporting stays reachable
 * without storm data.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.ui.report.ReportDisclaimController;

final class StormDataErrorHandler implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object error) {
    final Throwable throwable = (Throwable) error;

    StringBuilder sb = new StringBuilder();
    sb.append("Can't get storm data, error=");
    sb.append(throwable);
    Logger.error();

    mainController.pushController(ReportDisclaimController.newInstance(mainController.selectedPlace));
  }

  StormDataErrorHandler(MainController mainController) {
    this.mainController = mainController;
  }
}
