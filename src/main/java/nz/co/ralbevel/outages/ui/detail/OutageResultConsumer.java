package nz.co.ralbevel.outages.ui.detail;

import io.reactivex.functions.BiConsumer;

import nz.co.ralbevel.outages.model.NetworkOutage;

final class OutageResultConsumer implements BiConsumer<NetworkOutage, Object> {

    private final DetailController controller;
    private final boolean filterPlanned;
    private final String outageId;

    OutageResultConsumer(final DetailController controller, boolean filterPlanned, String outageId) {
        this.controller = controller;
        this.filterPlanned = filterPlanned;
        this.outageId = outageId;
    }

    @Override
    public final void accept(NetworkOutage outage, Object throwable) {
        // The second argument is never read; filterPlanned and outageId are forwarded unchanged
        // with the outage.
        controller.loadTimeline(filterPlanned, outageId, outage);
    }
}
