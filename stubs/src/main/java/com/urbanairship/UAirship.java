// Stand-in for Urban Airship's UAirship: the Airship SDK is not served by any registry here, and
// its push service is out of reach. Pushes reach the app as broadcasts to its AirshipReceiver.
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.urbanairship.push.PushManager;

import java.util.UUID;

/**
 * Takes off on the first shared() call in a process, for the running application: it starts the
 * manifest's Autopilot, then gives the app a channel id, kept in SharedPreferences, and broadcasts
 * AirshipReceiver.ACTION_CHANNEL_CREATED the first time and ACTION_CHANNEL_UPDATED on later
 * take-offs.
 */
public class UAirship {
    private static UAirship instance;

    private final Application application;
    private final PushManager pushManager;

    private UAirship(Application application, PushManager pushManager) {
        this.application = application;
        this.pushManager = pushManager;
    }

    public static UAirship shared() {
        // Read outside the lock: while an application is being created, this waits for it, and
        // its onCreate may itself call shared().
        Application application = ActivityThread.currentApplication();
        synchronized (UAirship.class) {
            // A new application in the same process (as between Robolectric tests) takes off again.
            if (instance == null || instance.application != application) {
                takeOff(application);
            }
            return instance;
        }
    }

    public static Context getApplicationContext() {
        return shared().application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    private static void takeOff(Application application) {
        SharedPreferences preferences =
                application.getSharedPreferences("com.urbanairship", Context.MODE_PRIVATE);
        String channelId = preferences.getString("channel_id", null);
        String action = AirshipReceiver.ACTION_CHANNEL_UPDATED;
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString("channel_id", channelId).apply();
            action = AirshipReceiver.ACTION_CHANNEL_CREATED;
        }
        instance = new UAirship(application, new PushManager(application, channelId));
        Autopilot autopilot = Autopilot.fromManifest(application);
        if (autopilot != null) {
            autopilot.onAirshipReady(instance);
        }
        application.sendBroadcast(new Intent(action).setPackage(application.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId));
    }
}
