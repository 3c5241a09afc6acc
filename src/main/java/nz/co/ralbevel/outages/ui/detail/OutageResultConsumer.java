package nz.co.ralbevel.outages.ui.detail;

import io.reactivex.functions.BiConsumer;

import nz.co.ralbevel.outages.model.NetworkOutage;

final class OutageResultConsumer implements BiConsumer<NetworkOutage, Object> {

    private final DetailController controller;
    private final boolean clickable;
    private final String outageId;

    OutageResultConsumer(final DetailController controller, boolean clickable, String outageId) {
        this.controller = controller;
        this.clickable = clickable;
        this.outageId = outageId;
    }

    @Override
    public final void accept(NetworkOutage outage, Object throwable) {
        // The second argument is never read; clickable and outageId are forwarded unchanged
        // with the outage.
        controller.loadTimeline(clickable, outageId, outage);
    }
}
