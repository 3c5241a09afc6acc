/*
 * Tests LoadingController, the banner shown while content loads. One test drives it through the
 * search screen, first offline and then online: it checks the spinner, the settings link and the
 * retry through the banner. The other test calls showError directly with each kind of failure and
 * checks the text, the settings link and the retry arrow. Each test resets statics and launches
 * the main screen first.
 */
package nz.co.ralbevel.outages.ui.common;

import static nz.co.ralbevel.outages.TestSupport.setOnline;
import static nz.co.ralbevel.outages.ui.JobSteps.started;
import static nz.co.ralbevel.outages.ui.JobSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * The loading banner that the main screen, search, the report and the web view hold shows the
 * spinner, the error for each kind of failure, the settings link and retry, and hides when the
 * content arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingControllerTest {

    private MainController main;
    private Activity activity;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void launch() {
        TestSupport.resetStatics();
        main = TestSupport.launchMain();
        activity = main.getActivity();
    }

    @Test
    public void offlineTheBannerOffersSettingsAndOnceConnectedItsArrowRetriesTheSearch() {
        // Going offline before searching makes the search's fetch fail for lack of a connection.
        setOnline(false);
        activity.findViewById(R.id.main_search_bar).performClick();
        TestSupport.idleFor(400);
        ((EditText) view(activity, R.id.search_input)).setText("Ponsonby");
        // Lets the typed text reach the search before the banner is read.
        TestSupport.idleFor(600);
        View loading = view(activity, R.id.search_loading);
        View settings = loading.findViewById(R.id.loading_settings);
        // The spinner shows while the request is pending, before any error arrives.
        assertTrue(loading.findViewById(R.id.loading_spinner).isShown());

        // The settings link appears only once the no-connection error is shown, so the test waits
        // for it.
        TestSupport.waitUntil(settings::isShown);
        assertEquals("No internet connection", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
        settings.performClick();
        // The link opens the general system settings, not the app's page.
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        // The poller keeps waiting while there is no connection.
        TestSupport.idleFor(1500);
        assertTrue(settings.isShown());

        // Once connected, the settings link goes and the arrow retries.
        setOnline(true);
        // After connecting, only the link hides; the banner stays so the search can be retried.
        TestSupport.waitUntil(() -> !settings.isShown());
        assertTrue(loading.findViewById(R.id.loading_banner).isShown());
        // Tapping the banner background retries the search. Once results arrive, the whole banner
        // hides.
        loading.findViewById(R.id.loading_bg).performClick();
        RecyclerView results = view(activity, R.id.search_adapter);
        TestSupport.waitUntil(() -> results.getChildCount() > 0);
        assertFalse(loading.findViewById(R.id.loading_root).isShown());
    }

    @Test
    public void eachKindOfErrorHasItsTextAndOnlyNoConnectionOffersSettings() {
        // Uses the main screen's own loading controller directly, with no real failure behind it.
        LoadingController loading = main.getLoadingController();
        TextView text = loading.getView().findViewById(R.id.loading_text);
        View settings = loading.getView().findViewById(R.id.loading_settings);

        loading.showError(new VectorException(ErrorType.ServerIssue));
        assertEquals("We can't load outages right now. Please try again later.", text.getText().toString());
        assertFalse(settings.isShown());
        // A server issue keeps the retry arrow and offers no settings link.
        assertTrue(loading.getView().findViewById(R.id.loading_arrow).isShown());

        loading.showError(new VectorException(ErrorType.NoConnection));
        assertEquals("No internet connection", text.getText().toString());
        assertTrue(settings.isShown());

        // A timeout shares the no-connection text but offers no settings link.
        loading.showError(new VectorException(ErrorType.Timeout));
        assertEquals("No internet connection", text.getText().toString());
        assertFalse(settings.isShown());

        loading.showError(new VectorException(ErrorType.ServerIssue));
        // A plain IOException, not a VectorException, also shows as no connection and replaces the
        // earlier server-issue text.
        loading.showError(new IOException("reset"));
        assertEquals("No internet connection", text.getText().toString());

        // hideContent hides the error text along with the rest of the banner's content.
        loading.hideContent();
        assertFalse(text.isShown());
    }
}
