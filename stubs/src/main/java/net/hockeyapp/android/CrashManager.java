// Stand-in for HockeyApp's CrashManager: the served SDK throws for the app's placeholder app id,
// and the HockeyApp service is gone. Registering only logs.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {
    public static void register(Context context, String appIdentifier) {
        Log.d("HockeyApp", "Crash reports are not sent (" + appIdentifier + ")");
    }
}
