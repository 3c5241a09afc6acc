/*
 * Receives root's measured size, records its height as DetailController.hiddenY and snaps the
 * panel off-screen, unless the controller has no resources.
 */
package nz.co.ralbevel.outages.ui.detail;

import android.graphics.Point;

import com.welveza.android.consumer.Consumer;

final class PointListener implements Consumer<Point> {

    private final DetailController controller;

    PointListener(DetailController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Point size) {
        if (controller.getResources() == null) return;
        controller.hiddenY = size.y;
        controller.hidePanel(false);
    }
}
