/*
 * Rx consumer that marks a newly received outage as having an updated timeline and then binds it
 * to the detail controller.
 */
package nz.co.ralbevel.outages.ui.detail;

import io.reactivex.functions.Consumer;

import nz.co.ralbevel.outages.model.NetworkOutage;

final class TimelineUpdateConsumer implements Consumer<NetworkOutage> {

    private final DetailController controller;

    TimelineUpdateConsumer(DetailController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(NetworkOutage updated) {
        // The flag is set before binding, so bindOutage already sees it.
        updated.setTimelineUpdated();
        controller.bindOutage(updated);
    }
}
