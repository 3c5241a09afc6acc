/*
 * Supplies the walkthrough pages to the ViewPager. The mode fixed at construction sets the page
 * count and, for each position, which WelcomePageController is pushed into that page's router.
 * Mode 1 yields four pages in order, and mode 2 yields one page with the newer body text. Any
 * other mode yields one page built from the position switch, so it shows the first welcome page.
 */
package nz.co.ralbevel.outages.ui.welcome;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;

import nz.co.ralbevel.outagemanager.R;

final class WelcomePagerAdapter extends RouterPagerAdapter {
    private final int mode;

    WelcomePagerAdapter(Controller host, int mode) {
        super(host);

        this.mode = mode;
    }

    // Mode 1 shows the full walkthrough, any other mode a single page
    @Override
    public final int getCount() {
        return mode == 1 ? 4 : 1;
    }

    @Override
    public final void configureRouter(Router container, int position) {
        WelcomePageController controller;
        switch (mode) {
            // Position is ignored here, which fits getCount giving one page.
            case 2:
                controller = WelcomePageController.newInstance(R.drawable.ic_walkthrough_reportoutage, R.string.welcome_title_2, R.string.welcome_body_2_new);
                break;
            default:
                // Every case here pushes and returns, so the push after the switch runs only for
                // mode 2; position 3 and any higher position fall to the default.
                switch (position) {
                    case 0:
                        controller = WelcomePageController.newInstance(R.drawable.img_welcome, R.string.welcome_title_0, R.string.welcome_body_0);
                        container.pushController(RouterTransaction.with(controller));
                        return;
                    case 1:
                        controller = WelcomePageController.newInstance(R.drawable.img_outages, R.string.welcome_title_1, R.string.welcome_body_1);
                        container.pushController(RouterTransaction.with(controller));
                        return;
                    case 2:
                        controller = WelcomePageController.newInstance(R.drawable.ic_walkthrough_reportoutage, R.string.welcome_title_2, R.string.welcome_body_2);
                        container.pushController(RouterTransaction.with(controller));
                        return;
                    default:
                        controller = WelcomePageController.newInstance(R.drawable.img_saveadress, R.string.welcome_title_3, R.string.welcome_body_3);
                        container.pushController(RouterTransaction.with(controller));
                        return;
                }
        }

        container.pushController(RouterTransaction.with(controller));
    }
}
