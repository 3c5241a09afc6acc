package nz.co.ralbevel.outages.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.reactivex.observers.TestObserver;

import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.ui.main.MainController;
import nz.co.ralbevel.outages.util.InstallationId;

/**
 * What the main screen tests share: taps, frames, the map stand-in's markers, and the state that
 * outlives one test.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Each test gets its own installation id: the id is cached statically, and the server keeps
     * bookmarks and subscriptions by id.
     */
    public static void reset() {
        TestSupport.resetClickThrottle();
        ReflectionHelpers.setStaticField(InstallationId.class, "cachedId", UUID.randomUUID().toString());
    }

    /**
     * Waits as TestSupport.waitUntil does, for at least 20 s of the looper's clock as well, and
     * runs the activity's view animations as frames would: Robolectric draws no frames by itself,
     * and the refresh arrow's turns start location and draw the markers.
     */
    public static void waitFor(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step > 400 && System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met in time");
            }
            run(activity, 50);
        }
    }

    /**
     * Runs the looper's clock for the given time, with frames for view animations.
     */
    public static void run(Activity activity, long millis) {
        for (long t = 0; t < millis; t += 50) {
            TestSupport.idleFor(50);
            animate(activity.getWindow().getDecorView());
        }
    }

    private static void animate(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                animate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void tap(View view, long millis) {
        view.performClick();
        Context context = view.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        run((Activity) context, millis);
        TestSupport.resetClickThrottle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id), 1000);
    }

    /**
     * Taps a button of the dialog on top.
     */
    public static void tapDialog(Activity activity, int id) {
        tap(TestSupport.top(activity).getView().findViewById(id), 1000);
    }

    public static String text(Controller controller, int id) {
        return String.valueOf(((TextView) controller.getView().findViewById(id)).getText());
    }

    /**
     * The incident ids of the outages that have a marker on the map.
     */
    public static List<String> outageMarkers(GoogleMap map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
            if (marker.getTag() instanceof NetworkOutage) {
                ids.add(((NetworkOutage) marker.getTag()).incidentId);
            }
        }
        return ids;
    }

    public static Marker marker(GoogleMap map, String incidentId) {
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
            if (marker.getTag() instanceof NetworkOutage && ((NetworkOutage) marker.getTag()).incidentId.equals(incidentId)) {
                return marker;
            }
        }
        throw new AssertionError("No marker for " + incidentId);
    }

    /**
     * Runs the step while the server also has a planned outage over Ponsonby, beside the unplanned
     * one there.
     */
    public static <T> T withSecondOutageAtPonsonby(Supplier<T> step) {
        List<JsonObject> served = ReflectionHelpers.getField(TestSupport.outageServer, "outages");
        JsonObject planned = served.get(1).deepCopy();
        planned.addProperty("incident_id", "INC-1099");
        planned.addProperty("area_type", "Circle");
        planned.add("feeders", new JsonArray());
        planned.addProperty("map_radius", 300);
        planned.addProperty("latitude", -36.8563);
        planned.addProperty("longitude", 174.7462);
        served.add(planned);
        try {
            return step.get();
        } finally {
            served.remove(planned);
        }
    }

    /**
     * Shows a place as the search and the location button do.
     */
    public static void show(MainController main, String placeId) {
        TestObserver<PlaceDetail> place = App.getInstance().getMapsClient().fetchPlaceDetails(placeId).test();
        waitFor(main.getActivity(), () -> place.valueCount() > 0);
        main.addFavourite(place.values().get(0));
        run(main.getActivity(), 1000);
    }

    public static boolean bannerShown(Activity activity) {
        View banner = activity.findViewById(R.id.loading_root);
        return banner != null && banner.getVisibility() == View.VISIBLE;
    }
}
