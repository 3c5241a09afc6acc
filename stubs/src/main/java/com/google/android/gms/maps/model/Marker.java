// Stand-in for Google Maps' Marker: the served maps AAR needs the Google Play services app, which
// no machine here has.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker on a map. remove() takes it off the map it was added to.
 */
public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    final BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;
    final float zIndex;
    private boolean visible = true;
    private Object tag;

    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
