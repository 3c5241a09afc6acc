// Stand-in for Urban Airship's PushManager: the Airship SDK is not served by any registry here, and
// its push service is out of reach.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.push.notifications.NotificationFactory;

/**
 * The app's channel id, whether pushes may show notifications (kept in SharedPreferences, off until
 * enabled) and the factory that builds those notifications.
 */
public class PushManager {
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";

    private final String channelId;
    private final SharedPreferences preferences;
    private NotificationFactory notificationFactory;

    /**
     * Made by UAirship at take-off.
     */
    public PushManager(Context context, String channelId) {
        this.channelId = channelId;
        preferences = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        notificationFactory = new NotificationFactory(context);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return preferences.getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }
}
