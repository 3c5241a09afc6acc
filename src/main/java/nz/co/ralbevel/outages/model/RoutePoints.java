/*
 * Converts a route's raw coordinate pairs into a list of map LatLng points.
 */
package nz.co.ralbevel.outages.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class RoutePoints {
    private final List<LatLng> points;

    public RoutePoints(ArrayList<ArrayList<Double>> rawPoints) {
        points = new ArrayList<>(rawPoints.size());
        // each raw point is [longitude, latitude]
        for (List<Double> point : rawPoints) {
            points.add(new LatLng(point.get(1), point.get(0)));
        }
    }

    /**
     * Keeps the given list as is; getPoints returns that same list.
     */
    public RoutePoints(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
