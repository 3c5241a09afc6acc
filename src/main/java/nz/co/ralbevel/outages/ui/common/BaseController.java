package nz.co.ralbevel.outages.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welveza.android.Logger;
import com.welveza.android.compound.IntentUtils;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;

import io.reactivex.disposables.CompositeDisposable;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.util.AnalyticsTracker;
import nz.co.ralbevel.outages.util.ControllerUtils;

import overlay.view.background.IntentSnackbar;

/**
 * Base for screens: binds views from getLayoutId, releases bindings and subscriptions with the
 * view, and reports a screen name to analytics.
 */
public abstract class BaseController extends Controller {

    public final  String             simpleName = getClass().getSimpleName();
    /**
     * Read at construction, so App must be set up before any controller is created.
     */
    protected final AnalyticsTracker analytics  = App.getInstance().getLocalStore();
    /**
     * Created in both constructors, so it is never null.
     */
    public final     CompositeDisposable disposables;
    private        Unbinder         unbinder;

    public BaseController() {

        disposables = new CompositeDisposable();
    }

    public BaseController(Bundle args) {

        super(args);
        disposables = new CompositeDisposable();
    }

    public abstract int getLayoutId();

    /**
     * Final so every screen binds through getLayoutId and gets onViewBound only after binding.
     */
    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        getClass().getSimpleName();
        Logger.verbose();

        View view = inflater.inflate(getLayoutId(), container, false);
        // Kept for release in a(View); binding must come before onViewBound so subclasses see
        // bound fields.
        unbinder = ButterKnife.bind(this, view);

        onViewBound();

        return view;
    }

    /**
     * unbinder is set only in onCreateView, and is nulled here after unbinding.
     */
    @Override
    protected void a(View view) {

        getClass().getSimpleName();
        Logger.verbose();

        super.a(view);

        disposables.a();

        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Empty by default, which skips analytics; override to report a screen.
     */
    public String getScreenName() {

        return "";
    }

    public void onViewBound() {

        getClass().getSimpleName();
        Logger.verbose();
    }

    @Override
    public void b(View view) {

        getClass().getSimpleName();
        Logger.verbose();
        super.b(view);

        // A null or empty name is not tracked.
        final String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {

            analytics.trackScreen(screenName);
        }
    }

    @Override
    public void c(View view) {

        getClass().getSimpleName();
        Logger.verbose();

        disposables.a();
        super.c(view);
    }

    @Override
    public void b(Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.b(bundle);
    }

    @Override
    public void c(Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.c(bundle);
    }

    @Override
    protected final void a(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.a(activity);
    }

    @Override
    protected final void b(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.b(activity);
    }

    @Override
    protected final void c(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.c(activity);
    }

    @Override
    protected final void d(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.d(activity);
    }

    @Override
    protected final void e() {

        getClass().getSimpleName();
        Logger.verbose();
        super.e();
    }

    @Override
    public void b(View view, Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.b(view, bundle);
    }

    @Override
    public void a(View view, Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.a(view, bundle);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        getClass().getSimpleName();
        Logger.debug();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pushes the dialog through the root controller's router with a FadeChangeHandler on each
     * side, then attaches its background.
     */
    public final void showDialog(BaseDialogController controller) {

        controller.b(this);

        ControllerUtils.findRootController(this).g_3.b(RouterTransaction.with(controller)
                                       .a(new FadeChangeHandler())
                                       .b(new FadeChangeHandler()));

        attachDialog(controller);
    }

    protected final BaseDialogController showLocationDialog() {

        // Built from resource ids only, and returned already shown.
        BaseDialogController dialog =
                new BaseDialogController<>(new BaseDialogController.Builder()
                                                   .setTitleRes(R.string.dialog_ask_location_title)
                                                   .setMessageRes(R.string.dialog_ask_location_description)
                                                   .setPositiveRes(R.string.go_to_settings)
                                                   .setNegativeRes(R.string.no_thanks)
                                                   .args);


        showDialog(dialog);
        return dialog;
    }

    protected final BaseDialogController showNotificationDialog() {

        BaseDialogController dialog =
                new BaseDialogController<>(new BaseDialogController.Builder()
                                                   .setTitleRes(R.string.dialog_notification_title)
                                                   .setMessageRes(R.string.dialog_notification_description)
                                                   .setPositiveRes(R.string.go_to_settings)
                                                   .setNegativeRes(R.string.no_thanks)
                                                   .args);


        showDialog(dialog);
        return dialog;
    }

    protected final void attachDialog(BaseDialogController controller) {

        // Uses i_3's h_3 when i_3 is set, else h_3 if it is a ViewGroup. With neither, nothing is
        // attached.
        ViewGroup parent = null;

        if (i_3 != null) {

            parent = (ViewGroup) i_3.h_3;
        } else if (h_3 instanceof ViewGroup) {

            parent = (ViewGroup) h_3;
        }

        if (parent != null) {

            IntentSnackbar.from(App.getInstance())
                          .inflate()
                          .attachTo(parent)
                          .show(controller.background);
        }
    }

    /**
     * Tries a() then c(). If both are null it returns an empty string instead of throwing, so
     * callers must accept an empty result.
     */
    protected final String getString(int resId) {

        if (a() != null) {

            return a().getString(resId);
        }

        if (c() != null) {

            return c().getString(resId);
        }

        return "";
    }

    public final String getString(int resId, Object... args) {

        if (a() != null) {

            return a().getString(resId, args);
        }

        if (c() != null) {

            return c().getString(resId, args);
        }

        return "";
    }

    protected final boolean needsLocationPermission() {

        // With a() null, hasPermission is false and the || below short-circuits, so
        // isLocationEnabled is never called with null.
        boolean hasPermission = (a() != null &&
                ActivityCompat.checkSelfPermission(a(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);

        // True if the permission is missing or location is switched off.
        return !hasPermission || !IntentUtils.isLocationEnabled(a());
    }

    protected final void openLocationSettings() {

        if (a() != null) {

            Intent intent = new Intent();
            // With location on, opens this app's details page where the permission is granted;
            // with it off, opens the location switch.
            if (IntentUtils.isLocationEnabled(a())) {

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is fixed here, not read from the context, so it must match the
                // application id.
                intent.setData(Uri.fromParts("package", "nz.co.ralbevel.outagemanager", null));
            } else {

                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }

            a(intent);
        }
    }
}
