/*
 * Click listener that asks the main controller to show its detail view on any click of its view.
 */
package nz.co.ralbevel.outages.ui.main;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
  private final MainController mainController;

  @Override
  public void onClick(View v) {
    mainController.showDetail();
  }

  MainClickListener(MainController mainController) {
    this.mainController = mainController;
  }
}
