/*
 * Stores each received Point's y in the main controller's translationOffset without moving any
 * view; x is ignored.
 */
package nz.co.ralbevel.outages.ui.main;

import android.graphics.Point;

import com.welveza.android.consumer.Consumer;

final class OverviewYListener implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object translation) {
    mainController.translationOffset = ((Point) translation).y;
  }

  OverviewYListener(MainController mainController) {
    this.mainController = mainController;
  }
}
