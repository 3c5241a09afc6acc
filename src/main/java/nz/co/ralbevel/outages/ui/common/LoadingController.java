/*
 * Screen overlay that shows either a loading spinner or an error banner; showLoading and showError
 * switch which parts of the layout are visible. A NoConnection error also shows a settings link
 * and starts polling connectivity every 500 ms. Once a network is connected or connecting, the
 * poller calls showError with a Timeout error, which keeps the no-internet text, hides the link
 * and ends polling. The handler and connectivity manager are created when the view is bound, so
 * the show methods need a bound view, and onDestroyView removes any pending poll.
 */
package nz.co.ralbevel.outages.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.service.VectorException;

public class LoadingController extends BaseController {

    @BindView(R.id.loading_root)
    View root;
    @BindView(R.id.loading_indicator)
    LoadingIndicator loadingIndicator;
    @BindView(R.id.loading_banner)
    View errorBanner;
    @BindView(R.id.loading_text)
    TextView error;
    @BindView(R.id.loading_settings)
    TextView settings;

    private ConnectivityManager connectivityManager;
    private Handler handler;
    /**
     * Re-posts itself every 500 ms while offline. The first connected check ends the loop, because
     * the Timeout branch of showError does not post it again.
     */
    private final Runnable connectionPoller = new Runnable() {
        @Override
        public final void run() {
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            boolean isConnected =
                    activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (!isConnected) {
                handler.postDelayed(connectionPoller, 500);
            } else {
                showError(new VectorException(ErrorType.Timeout));
            }
        }
    };

    public LoadingController(final Bundle args) {
        super(args);
    }

    public static LoadingController newInstance() {
        final Bundle args = new Bundle();
        return new LoadingController(args);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.controller_loading;
    }

    @Override
    protected final void onViewBound() {
        super.onViewBound();
        handler = new Handler();
        connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The whole overlay starts hidden until showLoading or showError is called.
        ViewUtils.setVisible(false, root);
    }

    @Override
    protected final void onDestroyView(View v) {
        super.onDestroyView(v);
        // Drops a pending poll so it cannot fire after the view is gone.
        handler.removeCallbacks(connectionPoller);
    }

    @OnClick
    void onSettingsClick() {
        // Opens the system settings screen from the link, which is shown only for NoConnection
        // errors.
        final Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Passed straight to the bound LoadingIndicator, so it may only be called while the view is
     * bound.
     */
    public final void setLoadingCallback(final LoadingIndicatorCallback callback) {
        loadingIndicator.setCallback(callback);
    }

    public final void showLoading() {
        ViewUtils.setVisible(true, root, loadingIndicator);

        // Configure loading view
        ViewUtils.setVisible(true, loadingIndicator.spinner);
        ViewUtils.setVisible(false, loadingIndicator.arrow);

        // Error parts are hidden so a banner left by an earlier showError does not stay on screen.
        ViewUtils.setVisible(false, settings, error, errorBanner);
    }

    public final void showError(final Throwable throwable) {
        // The view may already be unbound
        if (root == null) {
            return;
        }

        ViewUtils.setVisible(true, root, error, errorBanner);

        if (loadingIndicator.arrow != null) {
            loadingIndicator.arrow.clearAnimation();
        }
        ViewUtils.setVisible(true, loadingIndicator.arrow);
        ViewUtils.setVisible(false, loadingIndicator.spinner);

        if (throwable instanceof VectorException) {
            final VectorException error = (VectorException) throwable;
            // ServerIssue gets its own text, Timeout and NoConnection share the no-internet text,
            // and any other type keeps whatever text the view already had.
            switch (error.error) {
                case ServerIssue:
                    this.error.setText(R.string.loading_server_issue);
                    break;
                case Timeout:
                case NoConnection:
                    this.error.setText(R.string.loading_no_internet);
                    break;
                default:
                    break;
            }
            ViewUtils.setVisible(true, loadingIndicator);
            ViewUtils.setVisible(false, settings);
            // Offline, the settings link is offered and the poller waits for a connection.
            if (error.error == ErrorType.NoConnection) {
                ViewUtils.setVisible(true, settings);
                // Removing before posting keeps a single pending poll when showError is called
                // repeatedly while offline.
                handler.removeCallbacks(connectionPoller);
                handler.postDelayed(connectionPoller, 500);
            }
        } else {
            // Any error other than VectorException reads as no internet, and the indicator and
            // settings link keep their previous visibility.
            error.setText(R.string.loading_no_internet);
        }
    }

    public final void hideContent() {
        // Guards against a call after the view is unbound, as showError does.
        if (root != null) {
            ViewUtils.setVisible(false, root);
        }
    }
}
