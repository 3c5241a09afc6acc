/*
 * Moves the bottom overview panel vertically to a received Point's y value; x is ignored. The null
 * check skips updates once unbind has cleared the panel.
 */
package nz.co.ralbevel.outages.ui.main;

import android.graphics.Point;

import com.welveza.android.consumer.Consumer;

final class OverviewOffsetListener implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object translation) {
    Point offset = (Point) translation;
    if (mainController.overviewContainer != null) {
      mainController.overviewContainer.setTranslationY(offset.y);
    }
  }

  OverviewOffsetListener(MainController mainController) {
    this.mainController = mainController;
  }
}
