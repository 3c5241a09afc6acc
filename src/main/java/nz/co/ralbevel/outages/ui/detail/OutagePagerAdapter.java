/*
 * Pages a list of outage ids three at a time, giving each page its own router with an
 * OutagePageController for that slice. The controller for each configured position is stored in
 * pages, which must be sized by the caller before any router is configured.
 */
package nz.co.ralbevel.outages.ui.detail;

import com.welveza.android.compound.CollectionUtils;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class OutagePagerAdapter extends RouterPagerAdapter {

    final List<String> outageIds = new ArrayList<>();
    OutagePageController[] pages;

    OutagePagerAdapter(Controller host) {
        super(host);
    }

    // Each page shows up to three outages.
    @Override
    public final void configureRouter(Router router, int position) {
        if (!CollectionUtils.isEmpty(outageIds)) {

            // With 7 ids, position 1 takes indices 3 up to 6 exclusive; min clamps the last page,
            // so position 2 covers index 6 only.
            ArrayList<String> subList = new ArrayList<>(outageIds.subList(
                    position * 3, Math.min(outageIds.size(), (position + 1) * 3)));

            OutagePageController controller = OutagePageController.newInstance(subList, position);
            pages[position] = controller;
            router.pushController(RouterTransaction.with(controller));
        }
    }

    @Override
    public final int getCount() {
        // Rounds up so a partial final page counts: 7 ids gives ceil(2.33) = 3 pages, and 0 ids
        // gives 0.
        return (int) Math.ceil(outageIds.size() / 3.0);
    }
}
