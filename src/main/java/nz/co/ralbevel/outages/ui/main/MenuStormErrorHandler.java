/*
 * Error path of the menu's storm mode request: it falls back to the report disclaimer screen with
 * no favourite, the same screen shown when storm mode is off.
 */
package nz.co.ralbevel.outages.ui.main;

import com.welveza.android.Logger;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.ui.report.ReportDisclaimController;

final class MenuStormErrorHandler implements Consumer {
  private final MenuController menuController;

  @Override
  public void accept(Object error) {
    final Throwable throwable = (Throwable) error;

    StringBuilder sb = new StringBuilder();
    sb.append("Can't get storm data, error=");
    sb.append(throwable);
    Logger.error();

    // The cast makes null match the Favourite parameter of newInstance; openScreen also closes the
    // menu.
    menuController.openScreen(ReportDisclaimController.newInstance((Favourite) null));
  }

  MenuStormErrorHandler(MenuController menuController) {
    this.menuController = menuController;
  }
}
