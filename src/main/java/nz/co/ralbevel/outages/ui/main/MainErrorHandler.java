/*
 * Error consumer for the main screen that casts the error to Throwable and hands it to
 * MainController.showError.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

final class MainErrorHandler implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object error) {
    // An argument that is not a Throwable throws ClassCastException here, before anything is
    // shown.
    final Throwable throwable = (Throwable) error;

    mainController.showError(throwable);

    StringBuilder sb = new StringBuilder();
    sb.append(throwable.getMessage());
    Logger.error();
  }

  MainErrorHandler(MainController mainController) {
    this.mainController = mainController;
  }
}
