/*
 * Error consumer that reads the Throwable's message and calls the logger; a non-Throwable argument
 * throws ClassCastException.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class StormErrorLogger implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object error) {
    StringBuilder sb = new StringBuilder();
    sb.append(((Throwable) error).getMessage());
    Logger.error();
  }

  StormErrorLogger(MainController mainController) {
    this.mainController = mainController;
  }
}
