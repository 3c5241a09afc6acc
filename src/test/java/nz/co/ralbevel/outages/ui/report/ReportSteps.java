package nz.co.ralbevel.outages.ui.report;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.bluelinelabs.conductor.Controller;
import com.welveza.android.compound.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.ui.main.MainController;

/**
 * What the report tests share: opening a report from the overview as a user does, filling the
 * form, and the device's ability to call.
 */
final class ReportSteps {

    private ReportSteps() {
    }

    /**
     * Lets the app run until the condition holds, for at most a minute of real time. Each step
     * draws the window at the current time, as a display does, which moves the views' own
     * animations (the report button's spinner) on.
     */
    static void until(Activity activity, BooleanSupplier condition) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.idleFor(100);
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(canvas);
        }
        assertTrue("Condition not met in time", condition.getAsBoolean());
    }

    /**
     * Taps the view with the id on the screen on top, past the app's double-tap guard.
     */
    static void click(Activity activity, int id) {
        TestSupport.idleFor(400);
        TestSupport.top(activity).getView().findViewById(id).performClick();
        TestSupport.idleFor(400);
    }

    static <T extends Controller> T waitFor(Activity activity, Class<T> type) {
        until(activity, () -> type.isInstance(TestSupport.top(activity)));
        TestSupport.idleFor(500);
        return type.cast(TestSupport.top(activity));
    }

    /**
     * The main screen with the place selected in the overview, as the address search leaves it.
     */
    static MainController mainWithPlace(String placeId) {
        MainController main = TestSupport.launchMain();
        PlaceDetail place = App.getInstance().getMapsClient().fetchPlaceDetails(placeId).blockingGet();
        main.addFavourite(place);
        TestSupport.idleFor(1000);
        return main;
    }

    /**
     * Overview "Report", then Next on the safety notice.
     */
    static ReportController openReport(Activity activity) {
        click(activity, R.id.main_bottom_button);
        waitFor(activity, ReportDisclaimController.class);
        click(activity, R.id.disclaim_next);
        return waitFor(activity, ReportController.class);
    }

    /**
     * Name and phone typed, residential picked, "No power" caused by a vehicle.
     */
    static void fillForm(ElectricityController form) {
        form.firstNameView.setText("Ann");
        form.lastNameView.setText("Lee");
        form.phoneNumberView.setText("021 555 0101");
        form.outageResidentialSwitch.performClick();
        if (!form.causesWaterOutage) {
            form.outageDescriptionSpinner.setSelection(1);
            TestSupport.idleFor(300);
            form.outageCauseSpinner.setSelection(4);
            TestSupport.idleFor(300);
        }
    }

    /**
     * A device that cannot call, with the statics an earlier test left cleared.
     */
    static void resetDevice() {
        TestSupport.resetStatics();
        setCanCall(false);
    }

    /**
     * Gives the device telephony and a dialler, or takes them away, before a screen asks.
     */
    static void setCanCall(boolean canCall) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, canCall);
        ResolveInfo dialler = new ResolveInfo();
        dialler.activityInfo = new ActivityInfo();
        dialler.activityInfo.packageName = "com.android.phone";
        dialler.activityInfo.name = "Dialler";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:5551231234")), dialler);
        ReflectionHelpers.setStaticField(TelephonyUtils.class, "cachedCanMakeCall", null);
    }

    /**
     * The action and data of each activity the app started since the last call, or of the one it
     * offers a chooser for.
     */
    static List<String> started() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            started.add(intent.getAction() + " " + intent.getDataString());
        }
        return started;
    }

    static boolean shown(Controller controller, int id) {
        View view = controller.getView().findViewById(id);
        return view != null && view.isShown();
    }
}
