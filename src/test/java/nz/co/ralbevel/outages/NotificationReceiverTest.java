/*
 * Sends the Airship broadcasts that NotificationReceiver listens for, then checks what follows
 * from each. A channel update must send the channel id for the stored installation id, a received
 * push must be posted as one notification, and tapping that notification must start MainActivity
 * with the incident id, which then shows that outage. receivePush is the shared step, and the
 * channel test reuses AppStartTest's helpers so the registration from start has settled first.
 */
package nz.co.ralbevel.outages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * Push-token sync, notifications and a tapped push opening its outage, from the Airship
 * broadcasts that NotificationReceiver gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationReceiverTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    private static Notification receivePush(String alert, String incidentId) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, alert);
        // The alert text goes under Airship's alert key, and the incident id under the plain
        // "incident_id" key.
        push.putString("incident_id", incidentId);
        app.sendBroadcast(new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED).setPackage(app.getPackageName())
                .putExtras(push));
        // 100 ms of looper time for the receiver to post before the notifications are read.
        TestSupport.idleFor(100);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is required, so a test that sent a second push would fail this
        // check.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void channelUpdateSendsTheChannelIdForThisDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registration from start must finish first, or it could overwrite the id saved next.
        AppStartTest.registeredUid();
        InstallationId.saveInstallationId(app, "updated-device");
        AppStartTest.useStoredId();
        // Uses the updated action, not the created one, and passes once the server holds the
        // channel for "updated-device".
        AppStartTest.channelBroadcast(AirshipReceiver.ACTION_CHANNEL_UPDATED);
        String channel = UAirship.shared().getPushManager().getChannelId();
        TestSupport.waitUntil(() -> channel.equals(TestSupport.outageServer.pushToken("updated-device")));
    }

    @Test
    public void aPushIsPostedWithTheAppsNotificationBuilder() {
        Notification notification = receivePush("Power is out in Ponsonby", "INC-1001");
        assertEquals("Power is out in Ponsonby",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // CustomNotificationFactory keeps the notification after it is tapped.
        assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void aTappedPushOpensItsOutage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Firing the content intent records the started activity in the shadow application, where
        // the next lines read it.
        receivePush("Gas outage in Penrose", "INC-1003").contentIntent.send();
        TestSupport.idleFor(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        // This extra is what carries the tapped push's incident to the activity.
        assertEquals("INC-1003", started.getStringExtra("INTENT_INCIDENT_ID"));

        TestSupport.walkthroughSeen();
        // Launching with the recorded intent gives MainActivity the incident id as if it had been
        // opened from the notification, and walkthroughSeen makes the splash go on to the main
        // screen.
        Activity activity = TestSupport.launch(started).get();
        // Waits until the detail view exists and its title names the tapped incident.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.detail_root) != null
                && ((TextView) activity.findViewById(R.id.detail_title)).getText().toString().contains("INC-1003"));
        TestSupport.idleFor(600);
        // After another 600 ms the detail view must have settled with no vertical offset.
        assertEquals(0f, activity.findViewById(R.id.detail_root).getTranslationY(), 0f);
        assertTrue(((TextView) activity.findViewById(R.id.detail_affected_areas)).getText().toString()
                .contains("Penrose"));
        // Writes the screen to target/screens/push-opens-outage.png.
        TestSupport.screenshot(activity, "push-opens-outage");
    }
}
