/*
 * Error consumer that casts the error to Throwable, reads its message and calls the logger; no UI
 * change follows.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class ReportErrorLogger implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object error) {
    StringBuilder sb = new StringBuilder();
    sb.append(((Throwable) error).getMessage());
    Logger.error();
  }

  ReportErrorLogger(MainController mainController) {
    this.mainController = mainController;
  }
}
