/*
 * Round-trips a shared outage link. MainActivity opens INC-1002 from an incident intent, and the
 * detail panel's Share starts an ACTION_SEND whose text is the link. A fresh launch with that link
 * as an ACTION_VIEW must open the same outage's details. The walkthrough is marked as seen first
 * so the launch reaches the main screen.
 */
package nz.co.ralbevel.outages.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;

/**
 * A link as the detail panel's Share builds it opens MainActivity on that outage's details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareLinkTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * Waits for the title to name the incident, then lets the panel slide in. A translationY of
     * zero means the panel is fully open.
     */
    private static void waitForDetails(Activity activity, String incidentId) {
        TestSupport.waitUntil(() -> activity.findViewById(R.id.detail_title) != null
                && ((TextView) activity.findViewById(R.id.detail_title)).getText().toString().contains(incidentId));
        TestSupport.idleFor(600);
        assertEquals(0f, activity.findViewById(R.id.detail_root).getTranslationY(), 0f);
    }

    @Test
    public void aSharedLinkOpensItsOutage() {
        TestSupport.walkthroughSeen();
        ActivityController<MainActivity> sharingController =
                TestSupport.launch(MainActivity.createIncidentIntent("INC-1002"));
        Activity sharing = sharingController.get();
        waitForDetails(sharing, "INC-1002");
        sharing.findViewById(R.id.detail_share).performClick();
        Intent shared;
        // Skips any other activities started before the share until the ACTION_SEND intent is
        // found.
        do {
            shared = shadowOf(sharing).getNextStartedActivity();
        } while (!Intent.ACTION_SEND.equals(shared.getAction()));
        String link = shared.getStringExtra(Intent.EXTRA_TEXT);
        // Tears the first activity down so the second launch opens the outage from the link alone.
        sharingController.pause().stop().destroy();

        Activity opened = TestSupport.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get();
        waitForDetails(opened, "INC-1002");
        // The affected areas come from the outage server's data for INC-1002.
        assertEquals("Broadway, Newmarket",
                ((TextView) opened.findViewById(R.id.detail_affected_areas)).getText().toString());
        TestSupport.screenshot(opened, "shared-link-opens-outage");
    }
}
