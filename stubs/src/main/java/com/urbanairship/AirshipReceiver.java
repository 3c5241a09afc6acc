// Stand-in for Urban Airship's AirshipReceiver: the Airship SDK is not served by any registry here,
// and its push service is out of reach. Declare the app's subclass in the manifest with the ACTION_
// strings below as its intent filter.
package com.urbanairship;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns Airship broadcasts into the hooks below. A push arrives as ACTION_PUSH_RECEIVED with the
 * push bundle as its extras. While user notifications are enabled, a push with an alert is built
 * by the current NotificationFactory and posted; opening or dismissing that notification comes
 * back as ACTION_NOTIFICATION_OPENED or ACTION_NOTIFICATION_DISMISSED.
 */
public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.CHANNEL_CREATED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.CHANNEL_UPDATED";
    public static final String ACTION_CHANNEL_REGISTRATION_FAILED =
            "com.urbanairship.CHANNEL_REGISTRATION_FAILED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.CHANNEL_ID";
    public static final String EXTRA_PUSH_BUNDLE = "com.urbanairship.push.PUSH_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    /** Set on ACTION_NOTIFICATION_OPENED when an action button was pressed. */
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.BUTTON_ID";

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1000);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_CREATED.equals(action)) {
            onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
        } else if (ACTION_CHANNEL_UPDATED.equals(action)) {
            onChannelUpdated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
        } else if (ACTION_CHANNEL_REGISTRATION_FAILED.equals(action)) {
            onChannelRegistrationFailed(context);
        } else if (ACTION_PUSH_RECEIVED.equals(action)) {
            Bundle extras = intent.getExtras();
            receivePush(context, new PushMessage(extras != null ? extras : new Bundle()));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
            if (buttonId == null) {
                // This stub ignores the value returned by either opening hook, so nothing is
                // launched whatever they return; the Airship SDK opens the app's launcher activity
                // when these hooks return false.
                onNotificationOpened(context, notificationInfo(intent));
            } else {
                onNotificationOpened(context, notificationInfo(intent), new ActionButtonInfo(buttonId));
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, notificationInfo(intent));
        }
    }

    private void receivePush(Context context, PushMessage message) {
        PushManager pushManager = UAirship.shared().getPushManager();
        int notificationId = nextNotificationId.getAndIncrement();
        Notification notification = pushManager.getUserNotificationsEnabled()
                ? pushManager.getNotificationFactory().createNotification(message, notificationId)
                : null;
        if (notification != null) {
            notification.contentIntent = notificationIntent(context, ACTION_NOTIFICATION_OPENED,
                    message, notificationId);
            notification.deleteIntent = notificationIntent(context, ACTION_NOTIFICATION_DISMISSED,
                    message, notificationId);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(notificationId, notification);
        }
        onPushReceived(context, message, notification != null);
        if (notification != null) {
            onNotificationPosted(context, new NotificationInfo(message, notificationId));
        }
    }

    private static PendingIntent notificationIntent(Context context, String action,
                                                    PushMessage message, int notificationId) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_BUNDLE, message.getPushBundle())
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static NotificationInfo notificationInfo(Intent intent) {
        Bundle pushBundle = intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
        return new NotificationInfo(new PushMessage(pushBundle != null ? pushBundle : new Bundle()),
                intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
    }

    protected void onChannelCreated(Context context, String channelId) {}

    protected void onChannelUpdated(Context context, String channelId) {}

    protected void onChannelRegistrationFailed(Context context) {}

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {}

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {}

    /**
     * @return true when the app handled the opening itself
     */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {}

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
