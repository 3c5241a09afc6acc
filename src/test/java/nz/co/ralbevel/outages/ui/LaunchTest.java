package nz.co.ralbevel.outages.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.ui.welcome.WelcomeController;

/**
 * MainActivity puts the splash on its router, which opens the walkthrough on a first start
 * and the main screen once the walkthrough was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Test
    public void firstStartOpensTheWalkthrough() {
        Activity activity = TestSupport.launch(null).get();
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof WelcomeController);
    }

    @Test
    public void afterTheWalkthroughTheMainScreenShowsTheServersOutages() {
        MainController main = TestSupport.launchMain();
        assertFalse(main.getMapController().googleMap == null);
        assertTrue(main.getMapController().outageMarkers.size() >= 5);
    }
}
