// Stand-in for Qualtrics' Qualtrics: the Qualtrics SDK is not served by any registry here, and its
// survey service is out of reach. Targeting passes once the SDK is initialised, and the survey is
// the intercept's page, addressed from the ids that initialize was given.
package com.qualtrics.digital;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

/**
 * Answers through the callbacks on the main thread.
 */
public final class Qualtrics {
    private static Qualtrics instance;

    public final Properties properties = new Properties();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String brandId;
    private String projectId;
    private String interceptId;

    private Qualtrics() {}

    public static synchronized Qualtrics instance() {
        if (instance == null) {
            instance = new Qualtrics();
        }
        return instance;
    }

    /**
     * Passes when all three ids are non-empty.
     */
    public synchronized void initialize(String brandId, String projectId, String interceptId,
                                        Context context,
                                        final IQualtricsInitializationCallback callback) {
        final boolean passed = !TextUtils.isEmpty(brandId) && !TextUtils.isEmpty(projectId)
                && !TextUtils.isEmpty(interceptId);
        initialized = passed;
        this.brandId = brandId;
        this.projectId = projectId;
        this.interceptId = interceptId;
        mainHandler.post(() -> callback.run(new InitializationResult(passed)));
    }

    /**
     * Passes with the survey's address, with the properties as query parameters, once initialised.
     */
    public synchronized void evaluateTargetingLogic(final IQualtricsCallback callback) {
        String surveyUrl = null;
        if (initialized) {
            Uri.Builder uri = Uri.parse("https://" + brandId + ".qualtrics.com/jfe/form/" + projectId)
                    .buildUpon().appendQueryParameter("intercept", interceptId);
            synchronized (properties) {
                for (Map.Entry<String, String> property : properties.values.entrySet()) {
                    uri.appendQueryParameter(property.getKey(), property.getValue());
                }
            }
            surveyUrl = uri.build().toString();
        }
        final TargetingResult result = new TargetingResult(surveyUrl);
        mainHandler.post(() -> callback.run(result));
    }
}
