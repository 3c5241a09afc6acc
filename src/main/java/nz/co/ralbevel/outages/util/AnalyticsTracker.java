package nz.co.ralbevel.outages.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Small wrapper to the Google Analytics Tracker class.
 */

public final class AnalyticsTracker {
    private final Tracker tracker;

    public AnalyticsTracker(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker("YOUR_GA_TRACKING_ID");
        tracker.enableAdvertisingIdCollection(true);
    }

    /**
     * Tracks the supplied screen with Google Analytics.
     * @param name Screen name to track
     */
    public final void trackScreen(String name) {
        // "&cd" is the Measurement Protocol screen-name field.
        tracker.set("&cd", name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tracks an event error with Google Analytics.
     * @param message Custom error message
     */
    public final void trackEventError(String message) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // The message is sent as the Measurement Protocol event category ("&ec"), not as an action
        // or label.
        builder.set("&ec", message);
        tracker.send(builder.build());
    }

    /**
     * Tracks a user action with Google Analytics.
     * @param label Name of the action, sent as the event category
     */
    public final void trackEvent(String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(label).build());
    }
}
