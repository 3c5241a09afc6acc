// Stand-in for Urban Airship's NotificationFactory: the Airship SDK is not served by any registry
// here, and its push service is out of reach.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/**
 * Builds the notification that a push shows: the app's name over the alert text. Subclasses may
 * change the builder.
 */
public class NotificationFactory {
    private static final String CHANNEL_ID = "com.urbanairship.default";

    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the notification, or null when the push has no alert
     */
    public Notification createNotification(PushMessage message, int notificationId) {
        if (message.getAlert() == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName(),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Style style =
                new NotificationCompat.BigTextStyle().bigText(message.getAlert());
        return createNotificationBuilder(message, notificationId, style).build();
    }

    protected NotificationCompat.Builder createNotificationBuilder(PushMessage message,
                                                                   int notificationId,
                                                                   NotificationCompat.Style style) {
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appName())
                .setContentText(message.getAlert())
                .setStyle(style)
                .setAutoCancel(true);
    }

    private String appName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
