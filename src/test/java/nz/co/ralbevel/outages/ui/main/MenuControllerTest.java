/*
 * Opens the menu that the main screen hosts and checks each item through Robolectric against the
 * test servers. Items either push a screen on the main screen's router, start an outside intent,
 * or start the survey, and tests read the started intent with started and the top controller with
 * TestSupport.top. After each item the menu root must be gone, so opening an item also closes the
 * menu. The last test removes the survey SDK from the App to reach the error dialog and its email
 * link.
 */
package nz.co.ralbevel.outages.ui.main;

import static nz.co.ralbevel.outages.ui.JobSteps.menu;
import static nz.co.ralbevel.outages.ui.JobSteps.started;
import static nz.co.ralbevel.outages.ui.JobSteps.tap;
import static nz.co.ralbevel.outages.ui.JobSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualtrics.digital.QualtricsSurveyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.ui.common.GenericErrorDialog;
import nz.co.ralbevel.outages.ui.favourite.FavouriteController;
import nz.co.ralbevel.outages.ui.report.ReportDisclaimController;
import nz.co.ralbevel.outages.ui.webview.WebviewController;

/**
 * The menu that MainController hosts opens and closes, opens its screens on the main
 * screen's router, dials and opens the social pages, and starts the survey or the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

    private Activity activity;
    /**
     * Looked up once per launch; its visibility tells whether the menu is open.
     */
    private View menuRoot;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void launch() {
        // Static state is reset before each launch so nothing from a previous test reaches this
        // one.
        TestSupport.resetStatics();
        activity = TestSupport.launchMain().getActivity();
        menuRoot = activity.findViewById(R.id.menu_root);
    }

    /**
     * Returns the last URL loaded into the web view on the current screen, as recorded by its
     * shadow.
     */
    private String loadedUrl() {
        WebView webView = view(activity, R.id.webview_webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theMenuIconRevealsTheMenuAndCloseOrATapOutsideHidesIt() {
        tap(activity, R.id.main_menu_icon);
        assertEquals(View.VISIBLE, menuRoot.getVisibility());
        assertEquals("Version 2.5.3", ((TextView) activity.findViewById(R.id.menu_version)).getText().toString());
        // Closing animates the menu away, so 600 ms passes before checking it is gone.
        activity.findViewById(R.id.menu_close).performClick();
        TestSupport.idleFor(600);
        assertEquals(View.GONE, menuRoot.getVisibility());

        tap(activity, R.id.main_menu_icon);
        // A click on the menu root itself, outside its items, also hides the menu.
        menuRoot.performClick();
        TestSupport.idleFor(600);
        assertEquals(View.GONE, menuRoot.getVisibility());
    }

    @Test
    public void itemsOpenSavedLocationsHelpTermsAndTheReport() {
        menu(activity, R.id.menu_favourite);
        assertTrue(TestSupport.top(activity) instanceof FavouriteController);
        assertEquals(View.GONE, menuRoot.getVisibility());
        tap(activity, R.id.favourite_back_icon);

        menu(activity, R.id.menu_help);
        assertEquals("Help", ((TextView) view(activity, R.id.webview_title)).getText().toString());
        assertEquals("https://om.ralbevel.co.nz/help", loadedUrl());
        tap(activity, R.id.help_back_icon);
        assertTrue(TestSupport.top(activity) instanceof MainController);

        menu(activity, R.id.menu_terms);
        assertTrue(TestSupport.top(activity) instanceof WebviewController);
        assertEquals("https://om.ralbevel.co.nz/terms", loadedUrl());
        // The terms screen is left through the router's popToRoot instead of a back icon, giving
        // the menu back on the main screen.
        TestSupport.router(activity).popToRoot();
        TestSupport.idleFor(400);

        menu(activity, R.id.menu_report);
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof ReportDisclaimController);
    }

    @Test
    public void callDialsTheNumberAndTheSocialItemsOpenTheirPages() {
        // A device that can call: it has telephony and an app for calls.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:5551231234")), dialer);

        menu(activity, R.id.menu_call_number);
        Intent dial = started();
        // The call item starts a dial intent with the app's own number, so the user confirms the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800123456", dial.getDataString());
        assertEquals(View.GONE, menuRoot.getVisibility());

        menu(activity, R.id.menu_twitter);
        // Each social item starts a view intent for its page and closes the menu.
        assertEquals("https://microblog.example/utility", started().getDataString());
        menu(activity, R.id.menu_facebook);
        assertEquals("https://social.example/utility/", started().getDataString());
        assertEquals(View.GONE, menuRoot.getVisibility());
    }

    @Test
    public void feedbackOpensTheSurveyTheTargetingChose() {
        menu(activity, R.id.menu_feedback);
        // Choosing the survey takes time, so 600 ms passes before reading the started intent.
        TestSupport.idleFor(600);
        Intent survey = started();
        assertEquals(QualtricsSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertTrue(survey.getStringExtra("targetURL").startsWith("https://YOUR_QUALTRICS_BRAND_ID.qualtrics.com/"));
        assertEquals(View.GONE, menuRoot.getVisibility());
    }

    @Test
    public void withoutTheSurveySdkTheErrorDialogRetriesOrOffersEmail() {
        // With the App's qualtrics field null, feedback cannot start the survey and shows the
        // error dialog.
        ReflectionHelpers.setField(App.getInstance(), "qualtrics", null);
        menu(activity, R.id.menu_feedback);
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof GenericErrorDialog);

        // Retry runs the feedback again, which, still without the SDK, shows the dialog again.
        tap(activity, R.id.dialog_positive);
        TestSupport.waitUntil(() -> TestSupport.top(activity) instanceof GenericErrorDialog);

        TextView message = view(activity, R.id.errorMsg);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the error message is the email link; clicking it calls its
        // onClick with the message view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        // The started intent carries the email intent in its extra, so the mail is read from
        // there.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@ralbevel.co.nz", mail.getData().getSchemeSpecificPart());
        assertEquals("Problem with the outages app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.hasExtra(Intent.EXTRA_TEXT));
        // After the email is offered, the dialog closes and the main screen is back on top.
        TestSupport.idleFor(400);
        assertTrue(TestSupport.top(activity) instanceof MainController);
    }
}
