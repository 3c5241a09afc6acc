// Stand-in for Qualtrics' TargetingResult: the Qualtrics SDK is not served by any registry here,
// and its survey service is out of reach, so impressions and clicks are only logged.
package com.qualtrics.digital;

import android.util.Log;

public final class TargetingResult {
    private static final String TAG = "Qualtrics";

    private final String surveyUrl;

    TargetingResult(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    public boolean passed() {
        return surveyUrl != null;
    }

    public void recordImpression() {
        Log.i(TAG, "Impression of " + surveyUrl);
    }

    public void recordClick() {
        Log.i(TAG, "Click on " + surveyUrl);
    }

    /**
     * @return the survey's address, or null when targeting did not pass
     */
    public String getSurveyUrl() {
        return surveyUrl;
    }
}
