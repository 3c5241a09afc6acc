package nz.co.ralbevel.outages.ui.map;

/**
 * Runnable object to move the map camera back to the previous camera position
 */
final class CameraBoundsRunnable implements Runnable {

    private final MapController mapController;

    /**
     * Instantiates the {@link CameraBoundsRunnable}
     *
     * @param mapController The {@link MapController} to move the camera
     *                      of
     */
    CameraBoundsRunnable(final MapController mapController) {
        this.mapController = mapController;
    }

    /**
     * Entry point for the runnable
     * Moves the camera of the {@link com.google.android.gms.maps.GoogleMap} to the previous position
     */
    @Override
    public final void run() {
        // previousCamera is read when this runs, not when the runnable was built, so the camera
        // returns to its latest value.
        mapController.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(mapController.previousCamera));
    }
}
