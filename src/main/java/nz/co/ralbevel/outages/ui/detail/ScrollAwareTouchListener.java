/*
 * Passes touch events to a gesture detector only while the detail controller's root view is
 * scrolled to the top.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ScrollAwareTouchListener implements View.OnTouchListener {

    private final DetailController detailController;
    private final GestureDetector gestureDetector;

    ScrollAwareTouchListener(DetailController detailController, GestureDetector gestureDetector) {
        this.detailController = detailController;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // When scrollY is above zero the detector never sees the event and false is returned,
        // leaving the touch to the view.
        return detailController.root.getScrollY() <= 0 && gestureDetector.onTouchEvent(event);
    }
}
