package nz.co.ralbevel.outages.ui.webview;

import static nz.co.ralbevel.outages.ui.JobSteps.menu;
import static nz.co.ralbevel.outages.TestSupport.setOnline;
import static nz.co.ralbevel.outages.ui.JobSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.TestSupport;

/**
 * The help page's loading banner: the web view's errors pick the banner's state, and its
 * retry reloads or, offline, reports no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewControllerTest {

    private Activity activity;

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    @Before
    public void launch() {
        TestSupport.resetStatics();
        activity = TestSupport.launchMain().getActivity();
    }

    @Test
    public void loadErrorsShowTheBannerAndItsRetryReloadsOrWaitsForTheConnection() {
        menu(activity, R.id.menu_help);
        WebView webView = view(activity, R.id.webview_webview);
        WebViewClient engine = shadowOf(webView).getWebViewClient();
        View banner = view(activity, R.id.loading_banner);
        View settings = view(activity, R.id.loading_settings);
        assertTrue(view(activity, R.id.loading_spinner).isShown());

        // A failed host lookup means no connection; the page's end leaves the error showing.
        engine.onReceivedError(webView, -2, "host lookup", "https://om.ralbevel.co.nz/help");
        engine.onPageFinished(webView, "https://om.ralbevel.co.nz/help");
        assertTrue(settings.isShown());
        assertEquals("No internet connection", ((TextView) view(activity, R.id.loading_text)).getText().toString());
        // Any other error counts as a timeout.
        engine.onReceivedError(webView, -8, "timeout", "https://om.ralbevel.co.nz/help");
        assertTrue(banner.isShown());
        assertFalse(settings.isShown());

        // Offline, the retry reports no connection after 800 ms.
        setOnline(false);
        view(activity, R.id.loading_bg).performClick();
        assertFalse(settings.isShown());
        TestSupport.idleFor(900);
        assertTrue(settings.isShown());

        // Online, it loads the page again, and the loaded page hides the banner.
        setOnline(true);
        TestSupport.idleFor(600);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        view(activity, R.id.loading_bg).performClick();
        TestSupport.idleFor(100);
        assertFalse(banner.isShown());
    }
}
