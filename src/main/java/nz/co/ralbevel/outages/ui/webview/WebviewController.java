/*
 * Shows a titled web page in an embedded WebView, with a child LoadingController in the error
 * panel that tracks loading and errors. newInstance packs the title and URL string resource ids
 * into the arguments. onViewBound reads them, installs the overlay, wires its retry callback and a
 * WebViewClient, then starts the first load. Two flags link the callbacks: loading lets page
 * starts show the spinner only until the first retry, and hasError keeps a finished page from
 * hiding an error. Links tapped in the page open outside the app.
 */
package nz.co.ralbevel.outages.ui.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.Logger;
import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.NetworkUtils;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.ui.common.BaseController;
import nz.co.ralbevel.outages.ui.common.LoadingController;
import nz.co.ralbevel.outages.ui.common.LoadingIndicatorCallback;

public class WebviewController extends BaseController {

    @BindView(R.id.webview_webview)
    WebView webView;
    @BindView(R.id.webview_error_panel)
    FrameLayout errorContainer;
    @BindView(R.id.webview_title)
    TextView title;

    private boolean loading;
    private boolean hasError;

    /**
     * Both arguments are resource ids: title goes to setText, and url is resolved with getString,
     * so url must be a string resource.
     */
    public static WebviewController newInstance(int title, int url) {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TITLE", title);
        bundle.putInt("BUNDLE_URL", url);
        return new WebviewController(bundle);
    }

    public WebviewController(Bundle args) {
        super(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_webview;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();

        final Router childRouter = getChildRouter(errorContainer, null);
        // The check keeps a rebind from stacking a second LoadingController. The tag set here is
        // what the later getControllerWithTag lookup uses to find the overlay.
        if (!childRouter.hasRootController()) {
            childRouter.setRoot(RouterTransaction.with(LoadingController.newInstance()).tag(LoadingController.class.getName()));
        }


        loading = true;

        // Title
        title.setText(getArgs().getInt("BUNDLE_TITLE"));

        final LoadingController loadingController = (LoadingController) getChildRouter(errorContainer, null).getControllerWithTag(LoadingController.class.getName());

        final String url = getString(getArgs().getInt("BUNDLE_URL"));

        loadingController.setLoadingCallback(new LoadingIndicatorCallback() {
            @Override
            public final void onSpinnerFinished() {
                // Nothing to do
            }

            @Override
            public final void onRefresh() {
                // A retry clears the error flag and turns loading off, so later page starts no
                // longer show the spinner again.
                hasError = false;
                loading = false;
                if (NetworkUtils.isConnected(App.getInstance())) {
                    webView.loadUrl(url);
                } else {
                    // When offline, the error is shown again after 800 ms, through a Handler on
                    // the calling thread's looper, rather than at once.
                    new Handler().postDelayed(new NoConnectionRunnable(loadingController), 800);
                }
            }
        });
        loadingController.showLoading();

        // Webview
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                new StringBuilder("code=").append(errorCode).append(", description=").append(description);
                Logger.error();
                // Set before showError so that the onPageFinished that follows leaves the error
                // visible. A host lookup failure maps to NoConnection and every other code to
                // Timeout.
                hasError = true;
                loadingController.showError(new VectorException(errorCode == WebViewClient.ERROR_HOST_LOOKUP ? ErrorType.NoConnection : ErrorType.Timeout));
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links are opened outside of the web view
                if (getActivity() != null) {
                    IntentUtils.openUri(getActivity(), url);
                }
                // Returning true stops the WebView from following tapped links itself. Without an
                // attached activity the link is simply dropped.
                return true;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (loading) {
                    loadingController.showLoading();
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!hasError) {
                    loadingController.hideContent();
                }
            }
        });
        webView.loadUrl(url);
    }

    @OnClick
    void onBackClick() {
        getRouter().popCurrentController();
    }
}
