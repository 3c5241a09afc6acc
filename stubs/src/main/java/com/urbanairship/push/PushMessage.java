// Stand-in for Urban Airship's PushMessage: the Airship SDK is not served by any registry here, and
// its push service is out of reach.
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A push: its payload as a Bundle, with the alert text under EXTRA_ALERT.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    /**
     * @return the alert, or null for a push that shows no notification
     */
    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
