/*
 * Finishes a menu show or hide: it sets the menu root GONE when hiding, then runs the optional
 * callback. Exceptions from the callback are caught so they don't escape this runnable on the UI
 * thread.
 */
package nz.co.ralbevel.outages.ui.main;

import android.view.View;

import com.welveza.android.Logger;
import com.welveza.android.compound.ViewUtils;

import java.util.concurrent.Callable;

/**
 * Posted 490 ms into the 500 ms menu animation. The visible flag is animateVisibility's
 * visible argument.
 */
final class MenuHideRunnable implements Runnable {

  private final MenuController menuController;
  private final boolean visible;
  private final Callable callback;

  @Override
  public void run() {
    if (!visible) {
      ViewUtils.setVisibility(View.GONE, menuController.root);
    }
    // Runs in both directions, so a callback passed while showing still fires after the delay.
    if (callback != null) {
      try {
        callback.call();
      } catch (Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(MenuController.class.getSimpleName());
        Logger.error();

      }
    }
  }

  MenuHideRunnable(MenuController controller, boolean visible, Callable callback) {
    menuController = controller;
    this.visible = visible;
    this.callback = callback;
  }
}
