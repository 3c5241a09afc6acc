// Stand-in for Google Maps' Circle: the served maps AAR needs the Google Play services app, which
// no machine here has.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A circle on a map. It is visible from when it is added until it is removed.
 */
public final class Circle {
    private final Collection<Circle> map;
    private final LatLng center;
    final double radius;
    final float strokeWidth;
    final int strokeColor;
    final int fillColor;
    final float zIndex;
    private boolean visible = true;
    private boolean clickable;

    public Circle(Collection<Circle> map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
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

    public LatLng getCenter() {
        return center;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
