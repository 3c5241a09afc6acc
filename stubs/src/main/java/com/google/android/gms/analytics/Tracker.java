// Stand-in for Google Analytics' Tracker: play-services-analytics is not served by any registry
// here, and its collection service is out of reach. Sent hits are logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Values set on the tracker go with every hit it sends.
 */
public class Tracker {
    private static final String TAG = "GAv4";

    private final Map<String, String> values = new HashMap<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    /**
     * No advertising id exists here to collect.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sending = new HashMap<>(values);
        sending.putAll(hit);
        Log.v(TAG, "Hit " + sending);
    }
}
