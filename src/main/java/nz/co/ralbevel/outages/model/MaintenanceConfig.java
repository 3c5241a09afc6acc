/*
 * Reads maintenance-mode text and flags from Firebase Remote Config through a single instance
 * created on first use, and opens MaintenanceModeActivity when maintenance applies.
 * checkMaintenanceMode fetches values, cached for up to two hours unless forceRefresh was set,
 * activates them in the completion callback and then decides whether to show the screen. The title
 * and message getters turn literal \n sequences into line breaks, and the link and continue button
 * titles fall back to fixed defaults. isEnabled needs both a title and a message.
 */
package nz.co.ralbevel.outages.model;

import android.app.Activity;

import com.welveza.android.Logger;
import com.welveza.android.compound.ActivityTransitions;
import com.welveza.android.compound.StringUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.MaintenanceModeActivity;

public class MaintenanceConfig {

    private static final long CACHE_TIME_SECONDS = 7200L; //2 hours
    private static MaintenanceConfig instance;

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Remote Config keys looked up by the getters below.
     */
    private String MAINTENANCE_TITLE = "maintenance_title";
    private String MAINTENANCE_MESSAGE = "maintenance_message";
    private String MAINTENANCE_ICON = "maintenance_icon";
    private String MAINTENANCE_URL = "maintenance_url";
    private String MAINTENANCE_URL_TITLE = "maintenance_url_title";
    private String MAINTENANCE_BLOCKING = "maintenance_blocking";
    private String MAINTENANCE_CONTINUE_TITLE = "maintenance_continue_title";
    /**
     * Set by forceRefresh and cleared in the fetch callback, so a forced fetch with zero cache age
     * happens only once.
     */
    private boolean forceRefresh = false;

    MaintenanceConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public static MaintenanceConfig getInstance() {
        if (instance == null) {
            // Built from App's remoteConfig on the first call and reused after that.
            instance = new MaintenanceConfig(App.getInstance().remoteConfig);
        }
        return instance;
    }

    public boolean isEnabled() {
        // Both title and message must be non-empty; a title alone does not turn maintenance mode
        // on.
        return StringUtils.isNotEmpty(getTitle()) && StringUtils.isNotEmpty(getMessage());
    }

    public boolean hasReadMore() {
        return StringUtils.isNotEmpty(getUrl());
    }

    public String getTitle() {
        return sanitize(remoteConfig.getString(MAINTENANCE_TITLE));
    }

    public String getMessage() {
        return sanitize(remoteConfig.getString(MAINTENANCE_MESSAGE));
    }

    public String getIcon() {
        return remoteConfig.getString(MAINTENANCE_ICON);
    }

    public String getUrl() {
        return remoteConfig.getString(MAINTENANCE_URL);
    }

    public String getUrlTitle() {
        final String configValue = sanitize(remoteConfig.getString(MAINTENANCE_URL_TITLE));
        //display default value if configValue is empty
        return StringUtils.isEmpty(configValue) ? "Read More" : configValue;
    }

    public String getContinueTitle() {
        final String configValue = sanitize(remoteConfig.getString(MAINTENANCE_CONTINUE_TITLE));
        //display default value if configValue is empty
        return StringUtils.isEmpty(configValue) ? "Continue" : configValue;
    }

    public boolean isBlocking() {
        return remoteConfig.getBoolean(MAINTENANCE_BLOCKING, "configns:firebase");
    }

    private String sanitize(String value) {
        // Remote values store backslash-n as two characters, so "Line1\nLine2" comes back as two
        // lines separated by CRLF.
        return value.replace("\\n", "\r\n");
    }

    public void showMaintenanceMessage(Activity activity) {
        // Does nothing when the activity is already the maintenance screen, so that screen is not
        // stacked on itself.
        if (!(activity instanceof MaintenanceModeActivity)) {
            if (isBlocking()) {
                ActivityTransitions.startActivityWithFade(activity, MaintenanceModeActivity.class);
                // Blocking mode finishes the calling activity so the user cannot go back to it;
                // non-blocking mode leaves it underneath.
                activity.finish();
            } else {
                ActivityTransitions.startActivityWithFade(activity, MaintenanceModeActivity.class);
            }
        }
    }

    public void checkMaintenanceMode(Activity activity) {
        if (!(activity instanceof MaintenanceModeActivity)) {
            MaintenanceConfig.class.getSimpleName();
            new StringBuilder("Fetching Config with forceRefresh ").append(forceRefresh);
            Logger.debug();
            // 0 makes the fetch skip cached values; otherwise values up to 7200 seconds old are
            // reused.
            final long cacheExpiration = forceRefresh ? 0 : CACHE_TIME_SECONDS;
            remoteConfig
                    .fetch(cacheExpiration)
                    .addOnCompleteListener(activity, task -> {
                        forceRefresh = false;
                        // activateFetched returns true only when newly fetched values replaced the
                        // active ones.
                        boolean newValuesApplied = remoteConfig.activateFetched();
                        MaintenanceConfig.class.getSimpleName();
                        new StringBuilder("Applied New Values: ").append(newValuesApplied)
                                .append(" Last fetch result: ")
                                .append(remoteConfig.getInfo().getLastFetchStatus());
                        Logger.debug();
                        // Shows the screen when maintenance has just become enabled through new
                        // values, or on every check while it is enabled and blocking. A
                        // non-blocking message that has already been shown is not shown again
                        // until the values change.
                        if ((newValuesApplied && isEnabled()) ||
                                (isEnabled() && isBlocking())) {
                            showMaintenanceMessage(activity);
                        }
                    });
        }
    }

    public void forceRefresh(boolean cleanLastFetchTime) {
        // Only stores the flag; it takes effect on the next checkMaintenanceMode call.
        forceRefresh = cleanLastFetchTime;
    }
}
