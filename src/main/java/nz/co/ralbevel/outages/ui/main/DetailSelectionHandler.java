/*
 * Reacts to a selected value by clearing the app's stored incident id and, when the detail panel's
 * router holds a DetailController, showing outages for that one value.
 */
package nz.co.ralbevel.outages.ui.main;

import io.reactivex.functions.Consumer;

import java.util.Collections;

import nz.co.ralbevel.outages.App;

import nz.co.ralbevel.outages.ui.detail.DetailController;

final class DetailSelectionHandler implements Consumer {
  private final MainController mainController;

  @Override
  public void accept(Object select) {
    String selected = (String) select;

    // The lookup by class-name tag yields null when no such controller is in that router; then
    // only the incident id is cleared.
    DetailController detailController = (DetailController) mainController.getChildRouter(mainController.detailContainer, null)
        .getControllerWithTag(DetailController.class.getName());
    App.getInstance().clearIncidentId();

    if (detailController != null) {
      detailController.showOutages(Collections.singletonList(selected), false);
    }
  }

  DetailSelectionHandler(MainController mainController) {
    this.mainController = mainController;
  }
}
