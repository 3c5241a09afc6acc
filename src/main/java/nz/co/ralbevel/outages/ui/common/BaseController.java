/*
 * Abstract base for the app's Conductor screens: it inflates the subclass's layout, binds its
 * views with ButterKnife, and then calls onViewBound. When the view goes away it unbinds and
 * clears the shared CompositeDisposable. Subscriptions that subclasses add to disposables are
 * cleared on every detach and when the view is destroyed. Each attach reports the screen name to
 * analytics when a subclass supplies one. Dialogs are pushed on the root controller's router with
 * fade transitions, over a blurred capture of this screen, and helpers cover strings, location
 * checks and the settings screens.
 */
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

import jp.wasabeef.blurry.Blurry;

public abstract class BaseController extends Controller {

    /**
     * Set once per instance, so it holds the runtime subclass's name rather than BaseController.
     */
    public final  String             simpleName = getClass().getSimpleName();
    /**
     * Read from the App singleton during construction, so App.getInstance() must already return an
     * instance before any controller is created.
     */
    protected final AnalyticsTracker analytics  = App.getInstance().getAnalyticsTracker();
    /**
     * Cleared rather than disposed in onDetach and onDestroyView, so the same container keeps
     * accepting subscriptions after the controller is attached again.
     */
    public final     CompositeDisposable disposables;
    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so it is non-null only while
     * a view exists.
     */
    private        Unbinder         unbinder;

    public BaseController() {

        disposables = new CompositeDisposable();
    }

    /**
     * Passes args up to Controller, which keeps them as the controller's args; Conductor uses a
     * Bundle constructor when it recreates a controller.
     */
    public BaseController(Bundle args) {

        super(args);
        disposables = new CompositeDisposable();
    }

    /**
     * Layout resource that onCreateView inflates for every new view of this controller.
     */
    protected abstract int getLayoutId();

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        getClass().getSimpleName();
        Logger.verbose();

        View view = inflater.inflate(getLayoutId(), container, false);
        // Kept for release in onDestroyView; binding must come before onViewBound so subclasses see
        // bound fields.
        unbinder = ButterKnife.bind(this, view);

        onViewBound();

        return view;
    }

    @Override
    protected void onDestroyView(View view) {

        getClass().getSimpleName();
        Logger.verbose();

        super.onDestroyView(view);

        // Subscriptions stop here, before the unbind nulls the bound view fields they might touch.
        disposables.clear();

        // Unbinding nulls the bound fields, and dropping the unbinder means the old view is no
        // longer held after destruction.
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * The default name is empty, and onAttach skips empty names, so only subclasses that override
     * this are tracked.
     */
    protected String getScreenName() {

        return "";
    }

    /**
     * Runs once per inflated view, after binding, so overrides can already use bound fields.
     */
    protected void onViewBound() {

        getClass().getSimpleName();
        Logger.verbose();
    }

    @Override
    protected void onAttach(View view) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onAttach(view);

        // Evaluated on every attach, so returning to a screen reports it again.
        final String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {

            analytics.trackScreen(screenName);
        }
    }

    @Override
    protected void onDetach(View view) {

        getClass().getSimpleName();
        Logger.verbose();

        disposables.clear();
        super.onDetach(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onRestoreInstanceState(bundle);
    }

    /**
     * The activity lifecycle hooks and onDestroy are final and only log and delegate, so
     * subclasses cannot override them.
     */
    @Override
    protected final void onActivityStarted(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onActivityStarted(activity);
    }

    @Override
    protected final void onActivityResumed(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onActivityResumed(activity);
    }

    @Override
    protected final void onActivityPaused(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onActivityPaused(activity);
    }

    @Override
    protected final void onActivityStopped(Activity activity) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onActivityStopped(activity);
    }

    @Override
    protected final void onDestroy() {

        getClass().getSimpleName();
        Logger.verbose();
        super.onDestroy();
    }

    @Override
    protected void onRestoreViewState(View view, Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onRestoreViewState(view, bundle);
    }

    @Override
    protected void onSaveViewState(View view, Bundle bundle) {

        getClass().getSimpleName();
        Logger.verbose();
        super.onSaveViewState(view, bundle);
    }

    /**
     * Final and only delegating, so subclasses cannot override result handling in this controller.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        getClass().getSimpleName();
        Logger.debug();
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void showDialog(BaseDialogController controller) {

        // Making this controller the target lets the dialog report back to it.
        controller.setTargetController(this);

        // The push goes to the router of the controller found by
        // ControllerUtils.findRootController, and the same FadeChangeHandler type is used for both
        // push and pop.
        ControllerUtils.findRootController(this).getRouter().pushController(RouterTransaction.with(controller)
                                       .pushChangeHandler(new FadeChangeHandler())
                                       .popChangeHandler(new FadeChangeHandler()));

        attachDialog(controller);
    }

    protected final BaseDialogController showLocationDialog() {

        // Builds a dialog from string resources with a settings button and a decline button, shows
        // it, and returns it so the caller keeps a handle to it.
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

        // Same shape as showLocationDialog, with the notification title and description.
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

        // Uses getParentController()'s getView() when getParentController() is set, else getView() if it is a ViewGroup. With neither, nothing is
        // attached.
        ViewGroup parent = null;

        if (getParentController() != null) {

            parent = (ViewGroup) getParentController().getView();
        } else if (getView() instanceof ViewGroup) {

            parent = (ViewGroup) getView();
        }

        if (parent != null) {

            // Captures the chosen parent with blur radius 25 into the dialog's background view,
            // using the application instance as context.
            Blurry.with(App.getInstance())
                          .radius(25)
                          .capture(parent)
                          .into(controller.background);
        }
    }

    /**
     * Tries getActivity() then getApplicationContext(). If both are null it returns an empty string instead of throwing, so
     * callers must accept an empty result.
     */
    protected final String getString(int resId) {

        if (getActivity() != null) {

            return getActivity().getString(resId);
        }

        if (getApplicationContext() != null) {

            return getApplicationContext().getString(resId);
        }

        return "";
    }

    /**
     * Formatting overload of getString, with the same activity-then-application fallback and the
     * same empty result when neither is available.
     */
    public final String getString(int resId, Object... args) {

        if (getActivity() != null) {

            return getActivity().getString(resId, args);
        }

        if (getApplicationContext() != null) {

            return getApplicationContext().getString(resId, args);
        }

        return "";
    }

    protected final boolean needsLocationPermission() {

        // With getActivity() null, hasPermission is false and the || below short-circuits, so
        // isLocationEnabled is never called with null.
        boolean hasPermission = (getActivity() != null &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);

        // True when the fine location permission is missing or location services are off; for
        // example, permission granted but location disabled gives false || true, which is true.
        return !hasPermission || !IntentUtils.isLocationEnabled(getActivity());
    }

    protected final void openLocationSettings() {

        // Does nothing unless the controller is attached to an activity.
        if (getActivity() != null) {

            Intent intent = new Intent();
            // With location services on, the app's details settings page is opened; with them off,
            // the system location source settings.
            if (IntentUtils.isLocationEnabled(getActivity())) {

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is a literal rather than read from the context, so it has to
                // match the installed application id.
                intent.setData(Uri.fromParts("package", "nz.co.ralbevel.outagemanager", null));
            } else {

                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }

            startActivity(intent);
        }
    }
}
