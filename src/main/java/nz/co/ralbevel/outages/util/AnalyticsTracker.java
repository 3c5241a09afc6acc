package nz.co.ralbevel.outages.util;

import android.content.Context;

import com.google.android.gms.analytics.h;

/**
 * Small wrapper to the Google Analytics Tracker class.
 */

public final class AnalyticsTracker {
    private final h tracker;

    public AnalyticsTracker(Context context) {
        tracker = com.google.android.gms.analytics.d.a(context).b();
        tracker.a = true;
    }

    /**
     * Tracks the supplied screen with Google Analytics.
     * @param name Screen name to track
     */
    public final void trackScreen(String name) {
        // "&cd" is the Measurement Protocol screen-name field.
        tracker.a("&cd", name);
        tracker.a(new com.google.android.gms.analytics.e.d().a());
    }

    /**
     * Tracks an event error with Google Analytics.
     * @param message Custom error message
     */
    public final void trackEventError(String message) {
        com.google.android.gms.analytics.e.a_2 builder = new com.google.android.gms.analytics.e.a_2();
        // The message is sent as the Measurement Protocol event category ("&ec"), not as an action
        // or label.
        builder.a("&ec", message);
        tracker.a(builder.a());
    }
}
