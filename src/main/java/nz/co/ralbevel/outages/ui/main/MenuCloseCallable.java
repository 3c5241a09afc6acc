/*
 * Callable handed to the menu hide animation so the feedback flow starts once the menu is hidden;
 * it always returns null.
 */
package nz.co.ralbevel.outages.ui.main;

import java.util.concurrent.Callable;

final class MenuCloseCallable implements Callable {

  private final MenuController menuController;

  MenuCloseCallable(MenuController controller) {
    menuController = controller;
  }

  @Override
  public Object call() {
    MenuController.startFeedback(menuController);
    return null;
  }
}
