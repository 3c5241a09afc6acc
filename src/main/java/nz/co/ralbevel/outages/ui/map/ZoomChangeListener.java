package nz.co.ralbevel.outages.ui.map;

/**
 * Listener that updates the outage markers when the map is zoomed out past the detail level
 */
final class ZoomChangeListener implements com.google.android.gms.maps.GoogleMap.OnCameraMoveListener {

    private final MapController mapController;

    /**
     * Instantiates the class
     *
     * @param mapController The {@link MapController} whose map this listens to
     */
    ZoomChangeListener(final MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public final void onCameraMove() {
        //Hide/show outages when near/far
        float zoom = mapController.googleMap.getCameraPosition().zoom;
        // Markers update only on crossing from 16 or above to below 16. For example, 16.0 to 15.5
        // updates, while 15.5 to 14 or 12 to 17 does not.
        if (zoom < 16 && mapController.zoomLevel >= 16) {
            new StringBuilder("Zoom = ").append(zoom).append(", previousZoom = ").append(mapController.zoomLevel);
            mapController.updateOutageMarkers();
        }
        // This is stored on every call, so the next call compares against the latest zoom.
        mapController.zoomLevel = zoom;
    }
}
