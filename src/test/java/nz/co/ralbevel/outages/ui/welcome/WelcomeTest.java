package nz.co.ralbevel.outages.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welveza.android.compound.ViewUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.AppConstants;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * The walkthrough's Next, Skip and Done, and the one-page "what's new" for a returning user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * The click throttles keep their state from an earlier test's clock and looper.
     */
    @Before
    public void clicksAllowed() throws Exception {
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, Long.MIN_VALUE / 2);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Activity welcome() {
        Activity activity = TestSupport.launch(null).get();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof WelcomeController);
        TestSupport.idleFor(300);
        return activity;
    }

    private static void opensMainAndStoresTheWalkthroughVersion(Activity activity) {
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof MainController);
        assertEquals(AppConstants.WALKTHROUGH_VERSION.intValue(), preferences().getInt("KEY_WALKTHROUGH_VERSION", -1));
        assertTrue(preferences().getBoolean("KEY_SHOW_WELCOME", false));
    }

    @Test
    public void nextWalksThroughThePagesAndDoneOpensTheMainScreen() {
        Activity activity = welcome();
        ViewPager pager = activity.findViewById(R.id.welcome_viewpager);
        TextView next = activity.findViewById(R.id.welcome_next);
        for (int page = 1; page < 4; page++) {
            next.performClick();
            TestSupport.idleFor(400);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("Done", next.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.welcome_skip).getVisibility());
        TestSupport.screenshot(activity, "walkthrough-last-page");

        next.performClick();
        opensMainAndStoresTheWalkthroughVersion(activity);
    }

    @Test
    public void skipOpensTheMainScreenFromTheFirstPage() {
        Activity activity = welcome();
        activity.findViewById(R.id.welcome_skip).performClick();
        opensMainAndStoresTheWalkthroughVersion(activity);
    }

    @Test
    public void aReturningUserSeesOneWhatsNewPage() {
        preferences().edit().putInt("KEY_WALKTHROUGH_VERSION", 1).putBoolean("KEY_SHOW_WELCOME", true).commit();
        Activity activity = welcome();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.welcome_viewpager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.welcome_skip).getVisibility());
        assertEquals(getString(R.string.welcome_body_2_new),
                ((TextView) activity.findViewById(R.id.welcome_page_body)).getText().toString());
        TestSupport.screenshot(activity, "whats-new");

        activity.findViewById(R.id.welcome_next).performClick();
        opensMainAndStoresTheWalkthroughVersion(activity);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
