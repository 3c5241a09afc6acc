/*
 * Runs the welcome walkthrough as a ViewPager of pages from WelcomePagerAdapter, with a page
 * indicator, a skip link and a next/done button. The mode handed to the adapter comes from a
 * stored preference: before the walkthrough has been finished, mode 1 gives the full set of pages,
 * and afterwards the stored walkthrough version constant picks the mode. Finishing or skipping
 * records the version, marks the walkthrough as seen and replaces this screen with MainController.
 */
package nz.co.ralbevel.outages.ui.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;

import me.relex.circleindicator.CircleIndicator;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.AppConstants;
import nz.co.ralbevel.outages.FavouritesStore;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.main.MainController;

public class WelcomeController extends BaseController {

    @BindView(R.id.welcome_viewpager)
    ViewPager viewPager;
    @BindView(R.id.welcome_indicator)
    CircleIndicator indicator;
    @BindView(R.id.welcome_skip)
    TextView skipView;
    @BindView(R.id.welcome_next)
    TextView nextView;

    private WelcomePagerAdapter pagerAdapter;


    public WelcomeController() {
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        // Full walkthrough the first time, otherwise the mode of the current walkthrough version
        final int mode;
        // True here means onSkip has already run once, because onSkip stores true under this key;
        // the default of false yields the full walkthrough.
        final boolean skipWelcome = App.getInstance().getPreferences().preferences.getBoolean("KEY_SHOW_WELCOME", false);
        if (skipWelcome) {
            mode = AppConstants.WALKTHROUGH_VERSION.intValue();
        } else {
            mode = 1;
        }

        pagerAdapter = new WelcomePagerAdapter(this, mode);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int selectedPosition) {
                // With the full four pages, position 3 is the end: skip is hidden and the button
                // reads done.
                final boolean atEnd = selectedPosition == pagerAdapter.getCount() - 1;

                skipView.setVisibility(atEnd ? View.INVISIBLE : View.VISIBLE);
                nextView.setText(atEnd ? R.string.done : R.string.next);
            }
        });

        if (pagerAdapter.getCount() == 1) {
            // A single page needs neither skip nor indicator, because onNext on the only page
            // already calls onSkip.
            ViewUtils.setVisibility(View.INVISIBLE, new View[]{skipView, indicator});
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_welcome;
    }

    @OnClick
    void onSkip() {
        if (ViewUtils.isClickAllowed()) {
            final FavouritesStore store = App.getInstance().getPreferences();
            final int walkthroughVersion = AppConstants.WALKTHROUGH_VERSION;
            // Both keys are written in one edit, and apply commits them asynchronously.
            store.preferences.edit().putInt("KEY_WALKTHROUGH_VERSION", walkthroughVersion).putBoolean("KEY_SHOW_WELCOME", true).apply();
            getRouter().replaceTopController(RouterTransaction.with(new MainController()).tag(MainController.class.getName()).pushChangeHandler(new FadeChangeHandler()));
        }
    }

    @OnClick
    void onNext() {
        if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            onSkip();
        }
    }
}
