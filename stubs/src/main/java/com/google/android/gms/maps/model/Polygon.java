// Stand-in for Google Maps' Polygon: the served maps AAR needs the Google Play services app, which
// no machine here has.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A polygon on a map. It is visible from when it is added until it is removed.
 */
public final class Polygon {
    private final Collection<Polygon> map;
    private final List<LatLng> points;
    final float strokeWidth;
    final int strokeColor;
    final int fillColor;
    final float zIndex;
    private boolean visible = true;

    public Polygon(Collection<Polygon> map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        zIndex = options.zIndex;
    }

    /**
     * Takes the shape off its map; it is not visible from then on.
     */
    public void remove() {
        map.remove(this);
        visible = false;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }
}
