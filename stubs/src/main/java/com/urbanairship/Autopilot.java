// Stand-in for Urban Airship's Autopilot: the Airship SDK is not served by any registry here, and
// its push service is out of reach.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Named by the manifest's application meta-data "com.urbanairship.autopilot". UAirship makes one
 * at take-off and tells it once it is ready.
 */
public class Autopilot {
    static final String META_DATA_NAME = "com.urbanairship.autopilot";

    public void onAirshipReady(UAirship airship) {}

    /**
     * @return the manifest's autopilot, or null when the manifest names none
     */
    static Autopilot fromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_DATA_NAME);
            return name == null ? null
                    : (Autopilot) Class.forName(name, true, context.getClassLoader()).newInstance();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException
                | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot start the autopilot", e);
        }
    }
}
