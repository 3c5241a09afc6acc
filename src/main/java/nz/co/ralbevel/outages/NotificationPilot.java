/*
 * Once Airship is ready, installs CustomNotificationFactory using App.getInstance() as its
 * context.
 */
package nz.co.ralbevel.outages;

import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public final class NotificationPilot extends Autopilot {
  @Override public final void onAirshipReady(final UAirship airship) {
    super.onAirshipReady(airship);

    airship.getPushManager()
        .setNotificationFactory(new CustomNotificationFactory(App.getInstance()));
  }
}
