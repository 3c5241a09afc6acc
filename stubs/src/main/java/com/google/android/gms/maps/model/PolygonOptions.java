// Stand-in for Google Maps' PolygonOptions: the served maps AAR needs the Google Play services app,
// which no machine here has.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * isGeodesic always returns false in this stub, since nothing sets the flag; the public class
 * returns what geodesic(boolean) set.
 */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    float strokeWidth = 10f;
    int strokeColor = 0xff000000;
    int fillColor;
    float zIndex;
    private boolean geodesic;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
