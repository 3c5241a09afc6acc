/*
 * Receives the outages loaded for one pager page and fills that page's controller. It replaces the
 * controller's outage list, shows the second and third header views only when enough outages
 * exist, writes each outage's header text and, on page 0, selects the first outage. An empty list
 * leaves the page unchanged, and the second argument is ignored.
 */
package nz.co.ralbevel.outages.ui.detail;

import java.util.List;

import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.compound.ViewUtils;

import io.reactivex.functions.BiConsumer;

import nz.co.ralbevel.outages.model.NetworkOutage;

final class OutagePagesConsumer implements BiConsumer<List<NetworkOutage>, Object> {

    private final OutagePageController controller;

    OutagePagesConsumer(OutagePageController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(List<NetworkOutage> outages, Object object) {
        if (CollectionUtils.isNotEmpty(outages)) {
            controller.outages.clear();
            controller.outages.addAll(outages);

            int outageCount = outages.size();
            // outage0 is never hidden here; with 2 outages, outage1 is shown and outage2 is
            // hidden.
            ViewUtils.setVisible(outageCount > 1, controller.outage1);
            ViewUtils.setVisible(outageCount > 2, controller.outage2);
            // Header text and selection are skipped when resources are null, but the list and
            // visibility have already been updated by then.
            if (controller.getResources() != null) {
                NetworkOutage outage = outages.get(0);
                outage.updateTextViewForHeader(controller.getResources(), controller.outage0);
                if (outageCount > 1) outages.get(1).updateTextViewForHeader(controller.getResources(), controller.outage1);
                if (outageCount > 2) outages.get(2).updateTextViewForHeader(controller.getResources(), controller.outage2);

                // Only the page created at position 0 selects its first outage automatically.
                if (controller.getArgs().getInt("BUNDLE_PAGE") == 0) {
                    controller.onSelect(controller.outage0);
                }
            }
        }
    }
}
