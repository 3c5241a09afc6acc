package nz.co.ralbevel.outages;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the replacement servers, then MainActivity in Robolectric as the
 * manifest declares it, lets it run past the splash and writes the screen to
 * target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServers() {
        TestSupport.startServers();
    }

    @Test
    public void start() {
        if (Boolean.getBoolean("walkthroughSeen")) {
            TestSupport.walkthroughSeen();
        }
        Activity activity = TestSupport.launch(null).get();
        TestSupport.idleFor(3000);
        TestSupport.screenshot(activity, "start");
    }
}
