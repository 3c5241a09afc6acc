/*
 * Tests the maintenance notice that remote config turns on. Each test writes its values to a
 * temporary properties file and points the remoteconfig.file system property at it. MainActivity
 * is then launched, its started-activity queue is scanned for MaintenanceModeActivity, and that
 * intent is built into an activity to check texts, icon and buttons. A blocking notice finishes
 * MainActivity and hides both buttons, and a title without a message starts no notice at all.
 */
package nz.co.ralbevel.outages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;

/**
 * Remote config values turn on the maintenance notice, which opens when an activity resumes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MaintenanceModeTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @After
    public void noRemoteConfig() {
        // System properties are JVM-wide, so without clearing them one test's values would turn
        // the notice on for the next.
        System.clearProperty("remoteconfig.file");
    }

    private static void remoteConfig(String values) throws IOException {
        // Only the path goes into the property. deleteOnExit removes each temporary file when the
        // JVM ends.
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(values);
        }
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /**
     * The maintenance screen the activity started, or null.
     */
    private static Intent maintenanceStarted(Activity activity) {
        // Lets the work done on resume run before the queue is read.
        TestSupport.idleFor(300);
        // Drains started intents until the first one for MaintenanceModeActivity and discards the
        // others. Null means no notice was started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (MaintenanceModeActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMaintenanceNoticeShowsOnResume() throws IOException {
        // The message is written with an escaped backslash before n, and the notice is expected to
        // show it as a \r\n line break.
        remoteConfig("maintenance_title=Planned maintenance\nmaintenance_message=Back soon.\\\\nThank you.\n"
                + "maintenance_icon=ic_report_elec_blue\nmaintenance_url=https://status.example.org\n");
        ActivityController<MainActivity> main = TestSupport.launch(null);
        Intent notice = maintenanceStarted(main.get());
        // A notice that is not blocking leaves MainActivity running underneath it.
        assertFalse(main.get().isFinishing());

        // Robolectric only records started intents and does not launch them, so the captured
        // intent is built into its own activity here.
        Activity maintenance = Robolectric.buildActivity(MaintenanceModeActivity.class, notice).setup().get();
        assertEquals("Planned maintenance", text(maintenance, R.id.maintenance_title));
        assertEquals("Back soon.\r\nThank you.", text(maintenance, R.id.maintenance_message));
        assertNotNull(((ImageView) maintenance.findViewById(R.id.maintenance_icon)).getDrawable());
        TestSupport.screenshot(maintenance, "maintenance");

        maintenance.findViewById(R.id.maintenance_primaryAction).performClick();
        // The primary action wraps the link's intent in EXTRA_INTENT of the intent it starts, so
        // the URL is read from there.
        Intent readMore = shadowOf(maintenance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://status.example.org", readMore.getDataString());
        // Lets the app run past the click throttle before the second button is read and tapped.
        TestSupport.idleFor(400);
        assertEquals("Continue", text(maintenance, R.id.maintenance_secondaryAction));
        maintenance.findViewById(R.id.maintenance_secondaryAction).performClick();
        // Continue only closes the notice.
        assertTrue(maintenance.isFinishing());

        // Back in the app, the same values do not show the notice again.
        main.pause().resume();
        // After a pause and resume, the same config values start no second notice.
        assertNull(maintenanceStarted(main.get()));
    }

    @Test
    public void aBlockingNoticeClosesTheActivityAndHasNoContinue() throws IOException {
        remoteConfig("maintenance_title=Down\nmaintenance_message=Try later\nmaintenance_blocking=true\n");
        ActivityController<MainActivity> main = TestSupport.launch(null);
        Intent notice = maintenanceStarted(main.get());
        // Blocking finishes MainActivity as it starts the notice.
        assertTrue(main.get().isFinishing());

        Activity maintenance = Robolectric.buildActivity(MaintenanceModeActivity.class, notice).setup().get();
        // Both buttons are gone. This config sets no maintenance_url either.
        assertEquals(View.GONE, maintenance.findViewById(R.id.maintenance_secondaryAction).getVisibility());
        assertEquals(View.GONE, maintenance.findViewById(R.id.maintenance_primaryAction).getVisibility());
    }

    @Test
    public void aTitleWithoutAMessageShowsNoNotice() throws IOException {
        // The blocking flag is set as well, to show that even it starts nothing without a message.
        remoteConfig("maintenance_title=Planned maintenance\nmaintenance_blocking=true\n");
        ActivityController<MainActivity> main = TestSupport.launch(null);
        assertNull(maintenanceStarted(main.get()));
        // MainActivity stays open, so the blocking flag had no effect.
        assertFalse(main.get().isFinishing());
    }
}
