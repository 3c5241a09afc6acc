/*
 * Installed as the push manager's notification factory by NotificationPilot once Airship is ready,
 * so each push the app shows is built through it.
 */
package nz.co.ralbevel.outages;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

/**
 * Takes Airship's default builder for each push and turns auto-cancel off. Everything else is
 * inherited.
 */
public final class CustomNotificationFactory extends NotificationFactory {

  public CustomNotificationFactory(final Context context) { super(context); }

  @Override
  protected final NotificationCompat.Builder createNotificationBuilder(final PushMessage message,
                                                final int notificationId,
                                                final NotificationCompat.Style extender) {
    // With auto-cancel off, tapping a notification leaves it shown until the user swipes it away
    // or code cancels it.
    return super.createNotificationBuilder(message, notificationId, extender)
        .setAutoCancel(false);
  }
}
