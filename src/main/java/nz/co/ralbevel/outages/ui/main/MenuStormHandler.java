/*
 * Success path of the menu's storm mode request: opens the storm screen with the received option
 * when its enabled flag is set, otherwise the report disclaimer screen with no favourite. Either
 * way openScreen also closes the menu.
 */
package nz.co.ralbevel.outages.ui.main;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.SelectableOption;
import nz.co.ralbevel.outages.ui.map.StormController;
import nz.co.ralbevel.outages.ui.report.ReportDisclaimController;

final class MenuStormHandler implements Consumer {
  private final MenuController menuController;

  @Override
  public void accept(Object result) {
    SelectableOption selectableOption = (SelectableOption) result;

    menuController.openScreen(
        selectableOption.enabled
            ? StormController.newInstance(selectableOption)
            : ReportDisclaimController.newInstance((Favourite) null)
    );
  }

  MenuStormHandler(MenuController menuController) {
    this.menuController = menuController;
  }
}
