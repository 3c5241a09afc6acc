/*
 * Checks the result of a survey targeting request. When the app holds a survey client and
 * targeting passed, it records an impression and a click and opens the survey activity on the
 * returned URL. The menu is closed afterwards in every case.
 */
package nz.co.ralbevel.outages.ui.main;

import android.content.Context;
import android.content.Intent;

import com.qualtrics.digital.IQualtricsCallback;
import com.qualtrics.digital.QualtricsSurveyActivity;
import com.qualtrics.digital.TargetingResult;

import nz.co.ralbevel.outages.App;

/**
 * Callback for showing survey.
 */
final class SurveyPromptCallback implements IQualtricsCallback {
    private final MenuController menuController;
    private final Context context;

    /**
     * Both references are kept for run(): the context is used to reach the App and to start the
     * survey activity, and the menu controller is closed at the end.
     */
    SurveyPromptCallback(MenuController menuController, Context context) {
        this.menuController = menuController;
        this.context = context;
    }

    @Override
    public final void run(TargetingResult result) {
        // Only show the survey when Qualtrics is set up and the targeting criteria passed
        if (((App) context.getApplicationContext()).getQualtrics() != null && result.passed()) {

            result.recordImpression();

            result.recordClick();

            Intent intent = new Intent(context, QualtricsSurveyActivity.class);
            // The survey activity reads the URL to show from the "targetURL" extra.
            intent.putExtra("targetURL", result.getSurveyUrl());
            context.startActivity(intent);
        }
        // Runs after the branch, so the menu closes whether the survey launched, targeting failed
        // or the survey client was absent.
        menuController.onClose();
    }
}
