/*
 * Forwards every touch on its view to the main controller's gesture detector, whose return value
 * decides whether the event is consumed.
 */
package nz.co.ralbevel.outages.ui.main;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
  private final MainController mainController;

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return mainController.gestureDetector.onTouchEvent(event);
  }

  MapTouchListener(MainController mainController) {
    this.mainController = mainController;
  }
}
